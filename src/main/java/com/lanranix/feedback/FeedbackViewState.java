/*
 * Implements FeedbackView's five calls by wrapping each one in a new inner command object that
 * holds the call's arguments and a string name. The object is passed to a.a, the same call is then
 * made on every FeedbackView in b when b is non-null and non-empty, and the object is finally
 * passed to a.b. Each command's a(view) repeats its call from the stored fields, so the view loop
 * and a() hand views the same values. Because the class implements FeedbackView, a method added
 * there needs an override and a command class here, following the same order of steps.
 */
package com.lanranix.feedback;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.b.a.b.a_2;
import com.b.a.b.b_2;
import com.lanranix.base.ErrorSource;
import com.lanranix.dto.FeedbackTheme;

import java.util.List;

// Each call is recorded as a command, applied to every attached view, then marked as applied.
public class FeedbackViewState extends a_2<FeedbackView> implements FeedbackView {
    /**
     * As a non-static inner class, each command holds a reference to the FeedbackViewState that
     * built it, and its package-private constructor limits creation to this package.
     */
    public class SetFeedbackThemesCommand extends b_2<FeedbackView> {
        /**
         * The caller's list reference is kept, not a copy, so later changes to that list show when
         * a() runs.
         */
        public final List<FeedbackTheme> themes;

        SetFeedbackThemesCommand(List<FeedbackTheme> themes) {
            // Shares its second argument with the success and progress commands, not with the
            // error and privacy ones.
            super("setFeedbackThemes", AddToEndSingleStrategy.class);
            this.themes = themes;
        }

        @Override
        public void a(FeedbackView viewStates) {
            viewStates.showThemes(this.themes);
        }
    }

    /**
     * A null list is stored and passed on unchanged; nothing here checks it.
     */
    @Override
    public void showThemes(List<FeedbackTheme> themes) {
        // Recording comes before the loop, so the command exists even if a view throws.
        b_2<FeedbackView> setFeedbackThemesCommand = new SetFeedbackThemesCommand(themes);
        this.a.a(setFeedbackThemesCommand);
        // With no view attached, the command is recorded but not marked applied here. The null
        // check covers a missing view collection.
        if (this.b != null && !this.b.isEmpty()) {
            for (FeedbackView view : this.b) {
                view.showThemes(themes);
            }
            // Marking follows the loop, so a view that throws leaves the command unmarked.
            this.a.b(setFeedbackThemesCommand);
        }
    }

    /**
     * Holds no data, so every instance makes the same argument-free call in a().
     */
    public class ShowSuccessLayoutCommand extends b_2<FeedbackView> {
        ShowSuccessLayoutCommand() {
            // The tag is showSuccessLayout, not the method name showFeedbackSent.
            super("showSuccessLayout", AddToEndSingleStrategy.class);
        }

        @Override
        public void a(FeedbackView viewStates) {
            viewStates.showFeedbackSent();
        }
    }

    @Override
    public void showFeedbackSent() {
        b_2<FeedbackView> showSuccessLayoutCommand = new ShowSuccessLayoutCommand();
        this.a.a(showSuccessLayoutCommand);
        if (this.b != null && !this.b.isEmpty()) {
            for (FeedbackView view : this.b) {
                view.showFeedbackSent();
            }
            this.a.b(showSuccessLayoutCommand);
        }
    }

    public class ShowProgressBarCommand extends b_2<FeedbackView> {
        public final boolean visible;

        ShowProgressBarCommand(boolean visible) {
            super("showProgressBar", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void a(FeedbackView viewStates) {
            viewStates.showProgress(this.visible);
        }
    }

    /**
     * e.g. showProgress(true) then showProgress(false) passes two separate commands to a.a, and
     * each view receives true before false.
     */
    @Override
    public void showProgress(boolean show) {
        // Every show or hide call becomes its own command carrying that flag.
        b_2<FeedbackView> showProgressBarCommand = new ShowProgressBarCommand(show);
        this.a.a(showProgressBarCommand);
        if (this.b != null && !this.b.isEmpty()) {
            for (FeedbackView view : this.b) {
                view.showProgress(show);
            }
            this.a.b(showProgressBarCommand);
        }
    }

    /**
     * errorType may be null; it is stored and replayed exactly as given.
     */
    public class ShowErrorToastCommand extends b_2<FeedbackView> {
        public final ErrorSource errorType;

        ShowErrorToastCommand(ErrorSource errorType) {
            // Error and privacy commands pass a different second argument from the themes, success
            // and progress commands.
            super("showErrorToast", OneExecutionStateStrategy.class);
            this.errorType = errorType;
        }

        @Override
        public void a(FeedbackView viewStates) {
            viewStates.showError(this.errorType);
        }
    }

    /**
     * The loop passes errorSource itself, the same value the command's a() passes from errorType.
     */
    @Override
    public void showError(ErrorSource errorSource) {
        b_2<FeedbackView> showErrorToastCommand = new ShowErrorToastCommand(errorSource);
        this.a.a(showErrorToastCommand);
        if (this.b != null && !this.b.isEmpty()) {
            for (FeedbackView view : this.b) {
                view.showError(errorSource);
            }
            this.a.b(showErrorToastCommand);
        }
    }

    public class ShowPrivacyActivityCommand extends b_2<FeedbackView> {
        ShowPrivacyActivityCommand() {
            // The tag is startPrivacyActivity, though the method is openPrivacyPolicy.
            super("startPrivacyActivity", OneExecutionStateStrategy.class);
        }

        @Override
        public void a(FeedbackView viewStates) {
            viewStates.openPrivacyPolicy();
        }
    }

    /**
     * An exception thrown by a view propagates to the caller of this method, after a.a has already
     * received the command.
     */
    @Override
    public void openPrivacyPolicy() {
        b_2<FeedbackView> showPrivacyActivityCommand = new ShowPrivacyActivityCommand();
        this.a.a(showPrivacyActivityCommand);
        if (this.b != null && !this.b.isEmpty()) {
            for (FeedbackView view : this.b) {
                view.openPrivacyPolicy();
            }
            this.a.b(showPrivacyActivityCommand);
        }
    }
}
