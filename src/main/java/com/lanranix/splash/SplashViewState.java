/*
 * Splash-screen view proxy with five calls: showing and hiding an error and opening the main,
 * article or privacy screen. Each call becomes a command built with a tag and
 * OneExecutionStateStrategy.class, whose a(view) replays the call on one view with the captured
 * values. The three navigation commands keep the caller's finish flag as finishCurrent.
 */
package com.lanranix.splash;

import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.lanranix.base.ErrorSource;

/**
 * Same pattern as the settings variant. a.a always gets the command, and a.b is reached only after
 * every view in b has been called.
 */
public class SplashViewState extends com.b.a.b.a_2<SplashView> implements SplashView {

    /**
     * Tag showError matches the method name here, unlike the settings error command, which uses
     * showErrorToast.
     */
    @Override
    public void showError(ErrorSource errorSource) {
        ShowErrorCommand command = new ShowErrorCommand(errorSource);
        // Runs even when b is null or empty, and the method then returns early.
        a.a(command);
        if (b == null || b.isEmpty()) {
            return;
        }

        for (SplashView viewState : b) {
            viewState.showError(errorSource);
        }

        // Skipped if any view throws during the loop above.
        a.b(command);
    }

    @Override
    public void hideError() {
        HideErrorCommand command = new HideErrorCommand();
        a.a(command);
        if (b == null || b.isEmpty()) {
            return;
        }

        for (SplashView viewState : b) {
            viewState.hideError();
        }

        a.b(command);
    }

    /**
     * finish is stored in the command as finishCurrent; the same value goes to every view.
     */
    @Override
    public void openMainActivity(boolean finish) {
        StartMainActivityCommand command = new StartMainActivityCommand(finish);
        a.a(command);
        if (b == null || b.isEmpty()) {
            return;
        }

        for (SplashView viewState : b) {
            // Every view in b receives the call, in b's iteration order.
            viewState.openMainActivity(finish);
        }

        a.b(command);
    }

    /**
     * articleId is a primitive int here, so a null value can never reach the view.
     */
    @Override
    public void openArticleActivity(int articleId, boolean finish) {
        StartArticleActivityCommand command = new StartArticleActivityCommand(articleId, finish);
        a.a(command);
        if (b == null || b.isEmpty()) {
            return;
        }

        for (SplashView viewState : b) {
            // Each view gets the same articleId; zero or a negative id is passed on, as nothing
            // here checks the range.
            viewState.openArticleActivity(articleId, finish);
        }

        a.b(command);
    }

    /**
     * articleId is a boxed Integer here, unlike openArticleActivity. Null is accepted and passed
     * through to the view.
     */
    @Override
    public void openPrivacyActivity(Integer articleId, boolean finish) {
        StartPrivacyActivityCommand command = new StartPrivacyActivityCommand(articleId, finish);
        a.a(command);
        if (b == null || b.isEmpty()) {
            return;
        }

        for (SplashView viewState : b) {
            viewState.openPrivacyActivity(articleId, finish);
        }

        a.b(command);
    }

    /**
     * Every splash command passes OneExecutionStateStrategy.class. None uses the
     * AddToEndSingleStrategy class that the settings toggles pass.
     */
    public class StartPrivacyActivityCommand extends com.b.a.b.b_2<SplashView> {
        public final Integer articleId;
        public final boolean finishCurrent;

        /**
         * finishCurrent is stored as given. Whether the splash screen closes depends on the view.
         */
        StartPrivacyActivityCommand(Integer articleId, boolean finishCurrent) {
            // The tag startPrivacyActivity is fixed, so privacy commands with different ids share
            // it.
            super("startPrivacyActivity", OneExecutionStateStrategy.class);
            this.articleId = articleId;
            this.finishCurrent = finishCurrent;
        }

        @Override
        public void a(SplashView view) {
            view.openPrivacyActivity(articleId, finishCurrent);
        }
    }

    /**
     * Its tag startArticleActivity differs from the view method openArticleActivity; the same
     * start and open split holds for the main and privacy commands.
     */
    public class StartArticleActivityCommand extends com.b.a.b.b_2<SplashView> {
        public final int articleId;
        public final boolean finishCurrent;

        StartArticleActivityCommand(int articleId, boolean finishCurrent) {
            super("startArticleActivity", OneExecutionStateStrategy.class);
            this.articleId = articleId;
            this.finishCurrent = finishCurrent;
        }

        @Override
        public void a(SplashView view) {
            view.openArticleActivity(articleId, finishCurrent);
        }
    }

    /**
     * Holds only the finish flag, so replays differ only in whether it is true or false.
     */
    public class StartMainActivityCommand extends com.b.a.b.b_2<SplashView> {
        public final boolean finishCurrent;

        StartMainActivityCommand(boolean finishCurrent) {
            super("startMainActivity", OneExecutionStateStrategy.class);
            // finishCurrent is the only captured value; the tag startMainActivity stays fixed.
            this.finishCurrent = finishCurrent;
        }

        @Override
        public void a(SplashView view) {
            view.openMainActivity(finishCurrent);
        }
    }

    /**
     * Takes no arguments, so every instance makes an identical hideError call.
     */
    public class HideErrorCommand extends com.b.a.b.b_2<SplashView> {
        HideErrorCommand() {
            // Tag hideError, the same as the method, and built with the same strategy class as the
            // error command.
            super("hideError", OneExecutionStateStrategy.class);
        }

        @Override
        public void a(SplashView view) {
            view.hideError();
        }
    }

    /**
     * Holds the ErrorSource reference unchanged; no text is derived from it here.
     */
    public class ShowErrorCommand extends com.b.a.b.b_2<SplashView> {
        public final ErrorSource errorSource;

        ShowErrorCommand(ErrorSource errorSource) {
            super("showError", OneExecutionStateStrategy.class);
            this.errorSource = errorSource;
        }

        @Override
        public void a(SplashView view) {
            view.showError(errorSource);
        }
    }
}
