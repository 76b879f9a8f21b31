/*
 * Implements every MainView method the same way. The call is wrapped in a new instance of its own
 * inner command class, built with a string name and OneExecutionStateStrategy.class, and passed to
 * a.a. It is then repeated on each MainView in b when b is non-null and non-empty, and finally
 * passed to a.b. Commands for calls with an argument keep it in a final field, so their a(view)
 * makes the identical call with the identical value; the rest carry nothing. Because the class
 * implements MainView, a method added to that interface needs an override and a matching command
 * here, following the same order of steps.
 */
package com.lanranix.main;

import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.b.a.b.a_2;
import com.b.a.b.b_2;
import com.lanranix.base.LayoutSize;

// Each call is recorded as a command, applied to every attached view, then marked as applied.
public class MainViewState extends a_2<MainView> implements MainView {
    /**
     * Every command in this class passes OneExecutionStateStrategy.class as its second argument.
     */
    public class StartAboutActivityCommand extends b_2<MainView> {
        /**
         * The package-private constructor limits creation to com.lanranix.main, and as an inner
         * class the command needs a MainViewState instance.
         */
        StartAboutActivityCommand() {
            super("startAboutActivity", OneExecutionStateStrategy.class);
        }

        @Override
        public void a(MainView viewStates) {
            viewStates.openAbout();
        }
    }

    @Override
    public void openAbout() {
        // Recording comes before the loop, so the command exists even if a view throws.
        b_2<MainView> startAboutActivityCommand = new StartAboutActivityCommand();
        this.a.a(startAboutActivityCommand);
        // With no view attached, the command is recorded but not marked applied here. The null
        // check covers a missing view collection.
        if (this.b != null && !this.b.isEmpty()) {
            for (MainView view : this.b) {
                view.openAbout();
            }
            // Marking follows the loop, so a view that throws leaves this command unmarked and
            // later views in the loop are not called.
            this.a.b(startAboutActivityCommand);
        }
    }

    /**
     * Carries no fields, so any two instances replay the same openFeedback call and differ only as
     * objects.
     */
    public class StartFeedbackActivityCommand extends b_2<MainView> {
        StartFeedbackActivityCommand() {
            super("startFeedbackActivity", OneExecutionStateStrategy.class);
        }

        @Override
        public void a(MainView viewStates) {
            viewStates.openFeedback();
        }
    }

    /**
     * Views in b are called in b's iteration order, once each per call; an empty b skips both the
     * loop and a.b.
     */
    @Override
    public void openFeedback() {
        b_2<MainView> startFeedbackActivityCommand = new StartFeedbackActivityCommand();
        this.a.a(startFeedbackActivityCommand);
        if (this.b != null && !this.b.isEmpty()) {
            for (MainView view : this.b) {
                view.openFeedback();
            }
            this.a.b(startFeedbackActivityCommand);
        }
    }

    public class StartGooglePlayCommand extends b_2<MainView> {
        StartGooglePlayCommand() {
            // The tag is startGooglePlay, while both the method and the view call are rateApp.
            super("startGooglePlay", OneExecutionStateStrategy.class);
        }

        @Override
        public void a(MainView viewStates) {
            viewStates.rateApp();
        }
    }

    /**
     * A fresh command is built on every call even though it holds no data, so calling twice passes
     * two distinct objects to a.a.
     */
    @Override
    public void rateApp() {
        b_2<MainView> startGooglePlayCommand = new StartGooglePlayCommand();
        this.a.a(startGooglePlayCommand);
        if (this.b != null && !this.b.isEmpty()) {
            for (MainView view : this.b) {
                view.rateApp();
            }
            this.a.b(startGooglePlayCommand);
        }
    }

    /**
     * The name startSettingsActivity differs from the method name openSettings.
     */
    public class StartSettingsActivityCommand extends b_2<MainView> {
        StartSettingsActivityCommand() {
            super("startSettingsActivity", OneExecutionStateStrategy.class);
        }

        @Override
        public void a(MainView viewStates) {
            viewStates.openSettings();
        }
    }

    /**
     * Nothing checks the current state first, so every repeated call reaches every view again.
     */
    @Override
    public void openSettings() {
        b_2<MainView> startSettingsActivityCommand = new StartSettingsActivityCommand();
        this.a.a(startSettingsActivityCommand);
        if (this.b != null && !this.b.isEmpty()) {
            for (MainView view : this.b) {
                view.openSettings();
            }
            this.a.b(startSettingsActivityCommand);
        }
    }

    /**
     * The name is startDisclaimerActivity and the method is openDisclaimer; a() calls only
     * openDisclaimer.
     */
    public class StartDisclaimerActivityCommand extends b_2<MainView> {
        StartDisclaimerActivityCommand() {
            super("startDisclaimerActivity", OneExecutionStateStrategy.class);
        }

        @Override
        public void a(MainView viewStates) {
            viewStates.openDisclaimer();
        }
    }

    /**
     * Each call makes its own command, so the number of calls equals the number of commands passed
     * to a.a.
     */
    @Override
    public void openDisclaimer() {
        b_2<MainView> startDisclaimerActivityCommand = new StartDisclaimerActivityCommand();
        this.a.a(startDisclaimerActivityCommand);
        if (this.b != null && !this.b.isEmpty()) {
            for (MainView view : this.b) {
                view.openDisclaimer();
            }
            this.a.b(startDisclaimerActivityCommand);
        }
    }

    /**
     * This command and FeedbackViewState's ShowPrivacyActivityCommand pass identical constructor
     * arguments: the name startPrivacyActivity and OneExecutionStateStrategy.class.
     */
    public class StartPrivacyActivityCommand extends b_2<MainView> {
        StartPrivacyActivityCommand() {
            // This tag is the same string as the privacy command in FeedbackViewState, though the
            // two commands pass different second arguments.
            super("startPrivacyActivity", OneExecutionStateStrategy.class);
        }

        @Override
        public void a(MainView viewStates) {
            viewStates.openPrivacyPolicy();
        }
    }

    /**
     * Relays the bare call; what each view then shows is decided by that view's openPrivacyPolicy.
     */
    @Override
    public void openPrivacyPolicy() {
        b_2<MainView> startPrivacyActivityCommand = new StartPrivacyActivityCommand();
        this.a.a(startPrivacyActivityCommand);
        if (this.b != null && !this.b.isEmpty()) {
            for (MainView view : this.b) {
                view.openPrivacyPolicy();
            }
            this.a.b(startPrivacyActivityCommand);
        }
    }

    public class ShowRatingDialogCommand extends b_2<MainView> {
        /**
         * The flag is stored with the command, so a() passes the same value the caller gave.
         */
        public final boolean visible;

        ShowRatingDialogCommand(boolean visible) {
            super("showRatingDialog", OneExecutionStateStrategy.class);
            this.visible = visible;
        }

        @Override
        public void a(MainView viewStates) {
            viewStates.showRatingDialog(this.visible);
        }
    }

    /**
     * e.g. showRatingDialog(true) then showRatingDialog(false) builds two commands, visible true
     * then false, and each view receives true before false.
     */
    @Override
    public void showRatingDialog(boolean visible) {
        b_2<MainView> showRatingDialogCommand = new ShowRatingDialogCommand(visible);
        this.a.a(showRatingDialogCommand);
        if (this.b != null && !this.b.isEmpty()) {
            for (MainView view : this.b) {
                view.showRatingDialog(visible);
            }
            this.a.b(showRatingDialogCommand);
        }
    }

    /**
     * Keeps the caller's String reference, so a() hands each view the very object that was passed
     * to openLink.
     */
    public class StartInAppBrowserCommand extends b_2<MainView> {
        /**
         * The url is stored as given, with no check for null, empty or format.
         */
        public final String url;

        StartInAppBrowserCommand(String url) {
            // The tag is startInAppBrowser, while the method is openLink.
            super("startInAppBrowser", OneExecutionStateStrategy.class);
            this.url = url;
        }

        @Override
        public void a(MainView viewStates) {
            viewStates.openLink(this.url);
        }
    }

    /**
     * The loop passes url directly, the same reference stored in the command, so both routes give
     * the views the same value.
     */
    @Override
    public void openLink(String url) {
        b_2<MainView> startInAppBrowserCommand = new StartInAppBrowserCommand(url);
        this.a.a(startInAppBrowserCommand);
        if (this.b != null && !this.b.isEmpty()) {
            for (MainView view : this.b) {
                view.openLink(url);
            }
            this.a.b(startInAppBrowserCommand);
        }
    }

    /**
     * viewMode is final; a null LayoutSize is stored and replayed as given.
     */
    public class UpdateViewModeIconCommand extends b_2<MainView> {
        public final LayoutSize viewMode;

        UpdateViewModeIconCommand(LayoutSize viewMode) {
            // The tag is updateViewModeIcon, while the method is setViewMode.
            super("updateViewModeIcon", OneExecutionStateStrategy.class);
            this.viewMode = viewMode;
        }

        @Override
        public void a(MainView viewStates) {
            viewStates.setViewMode(this.viewMode);
        }
    }

    /**
     * e.g. two calls with different LayoutSize values build two commands in call order, and each
     * view sees both values in that order.
     */
    @Override
    public void setViewMode(LayoutSize viewMode) {
        b_2<MainView> updateViewModeIconCommand = new UpdateViewModeIconCommand(viewMode);
        this.a.a(updateViewModeIconCommand);
        if (this.b != null && !this.b.isEmpty()) {
            for (MainView view : this.b) {
                view.setViewMode(viewMode);
            }
            this.a.b(updateViewModeIconCommand);
        }
    }

    public class ShowLikeAppDialogCommand extends b_2<MainView> {
        ShowLikeAppDialogCommand() {
            // The tag is showLikeAppDialog, while the method is showDoYouLikeDialog.
            super("showLikeAppDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void a(MainView viewStates) {
            viewStates.showDoYouLikeDialog();
        }
    }

    /**
     * Takes no flag, unlike showRatingDialog, so its command holds no data.
     */
    @Override
    public void showDoYouLikeDialog() {
        b_2<MainView> showLikeAppDialogCommand = new ShowLikeAppDialogCommand();
        this.a.a(showLikeAppDialogCommand);
        if (this.b != null && !this.b.isEmpty()) {
            for (MainView view : this.b) {
                view.showDoYouLikeDialog();
            }
            this.a.b(showLikeAppDialogCommand);
        }
    }

    public class ShowOnboardingDialogCommand extends b_2<MainView> {
        ShowOnboardingDialogCommand() {
            // The tag and the method share the name showOnboardingDialog.
            super("showOnboardingDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void a(MainView viewStates) {
            viewStates.showOnboardingDialog();
        }
    }

    /**
     * An exception from a view reaches this method's caller after a.a has already received the
     * command, and a.b is not called.
     */
    @Override
    public void showOnboardingDialog() {
        b_2<MainView> showOnboardingDialogCommand = new ShowOnboardingDialogCommand();
        this.a.a(showOnboardingDialogCommand);
        if (this.b != null && !this.b.isEmpty()) {
            for (MainView view : this.b) {
                view.showOnboardingDialog();
            }
            this.a.b(showOnboardingDialogCommand);
        }
    }
}
