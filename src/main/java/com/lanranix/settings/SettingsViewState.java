/*
 * Settings-screen view proxy: it implements SettingsView itself, so one call reaches a.a, every
 * view in b and a.b through a single command object. Nine nested command types each hold one
 * call's arguments in public final fields, together with a tag string and a strategy class passed
 * to the superclass constructor, and their a(view) replays that call on one view. The tags are all
 * distinct and often differ from the view method names, as with setStartPeriod for showTime.
 * Besides the command it builds, no method keeps any state of its own.
 */
package com.lanranix.settings;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.lanranix.base.ErrorSource;
import com.lanranix.model.ListItem.Language;

import java.util.List;

import kotlin.Unit;

/**
 * Each SettingsView call is wrapped in a command that captures its arguments. The command goes to
 * a.a, the call is sent to every entry in b, and then the command goes to a.b.
 */
public class SettingsViewState extends com.b.a.b.a_2<SettingsView> implements SettingsView {

    /**
     * Wraps setSwitchState in a command tagged showDoNotDisturbLayout; the tag, not the method
     * name, is what the superclass receives.
     */
    @Override
    public void setSwitchState(boolean isOn) {
        ShowDoNotDisturbLayoutCommand command = new ShowDoNotDisturbLayoutCommand(isOn);
        // This runs before the empty check, so a.a receives the command even when b is null or
        // empty. In that case a.b is never called.
        a.a(command);
        if (b == null || b.isEmpty()) {
            return;
        }

        // Views are called in the iteration order of b, all with the same arguments.
        for (SettingsView viewState : b) {
            viewState.setSwitchState(isOn);
        }

        // Reached only after every view has returned. An exception thrown by a view skips this
        // step.
        a.b(command);
    }

    /**
     * Enabling the switch is a separate call from setting its position, with its own command type;
     * both pass a single boolean straight through to each view.
     */
    @Override
    public void setDoNotDisturbSwitchEnabled(boolean isOn) {
        SetDoNotDisturbEnableCommand command = new SetDoNotDisturbEnableCommand(isOn);
        a.a(command);
        if (b == null || b.isEmpty()) {
            return;
        }

        for (SettingsView viewState : b) {
            viewState.setDoNotDisturbSwitchEnabled(isOn);
        }

        a.b(command);
    }

    /**
     * The time string is passed on as given. No format is checked here.
     */
    @Override
    public void showTime(String time) {
        SetStartPeriodCommand command = new SetStartPeriodCommand(time);
        a.a(command);
        if (b == null || b.isEmpty()) {
            return;
        }

        for (SettingsView viewState : b) {
            viewState.showTime(time);
        }

        a.b(command);
    }

    /**
     * Goes through SetEndPeriodCommand while showTime uses SetStartPeriodCommand; each command
     * replays only its own method, so swapping the two types would send each time to the other
     * view method.
     */
    @Override
    public void showSelectedTime(String time) {
        SetEndPeriodCommand command = new SetEndPeriodCommand(time);
        a.a(command);
        if (b == null || b.isEmpty()) {
            return;
        }

        for (SettingsView viewState : b) {
            viewState.showSelectedTime(time);
        }

        a.b(command);
    }

    @Override
    public void showLanguages(List<Language> languages, String selectedLanguage, kotlin.jvm.functions.Function1<? super Language, Unit> consumer) {
        // The command keeps the same list and consumer references, without copying. Changes made
        // to languages afterwards are seen when the command's a(view) runs.
        ShowChooseLanguageDialogCommand command = new ShowChooseLanguageDialogCommand(languages, selectedLanguage, consumer);
        a.a(command);
        if (b == null || b.isEmpty()) {
            return;
        }

        // Each view receives the same consumer instance, so whichever view reports a choice calls
        // the one callback.
        for (SettingsView viewState : b) {
            viewState.showLanguages(languages, selectedLanguage, consumer);
        }

        a.b(command);
    }

    /**
     * Tagged showErrorToast, whereas the splash screen wraps its own showError call under the tag
     * showError.
     */
    @Override
    public void showError(ErrorSource errorSource) {
        ShowErrorToastCommand command = new ShowErrorToastCommand(errorSource);
        a.a(command);
        if (b == null || b.isEmpty()) {
            return;
        }

        for (SettingsView viewState : b) {
            viewState.showError(errorSource);
        }

        a.b(command);
    }

    @Override
    public void showLanguageChanged() {
        // Takes no arguments, so every instance of this command makes the same call.
        RecreateActivityCommand command = new RecreateActivityCommand();
        a.a(command);
        if (b == null || b.isEmpty()) {
            return;
        }

        for (SettingsView viewState : b) {
            // Called once per view now in b; a view added to b afterwards gets no call from here.
            viewState.showLanguageChanged();
        }

        a.b(command);
    }

    @Override
    public void showTimePicker(int hours, int minutes, kotlin.jvm.functions.Function2<? super Integer, ? super Integer, Unit> action) {
        // hours and minutes are not range-checked. The view gets the values exactly as they
        // arrive.
        ShowTimePickerDialogCommand command = new ShowTimePickerDialogCommand(hours, minutes, action);
        a.a(command);
        if (b == null || b.isEmpty()) {
            return;
        }

        for (SettingsView viewState : b) {
            // All views share the one action instance; hours and minutes are ints, so no null
            // reaches the view.
            viewState.showTimePicker(hours, minutes, action);
        }

        a.b(command);
    }

    /**
     * Carries no data; its tag startDebugActivity differs from the method name showHiddenMenu that
     * a(view) calls.
     */
    @Override
    public void showHiddenMenu() {
        StartDebugActivityCommand command = new StartDebugActivityCommand();
        a.a(command);
        if (b == null || b.isEmpty()) {
            return;
        }

        for (SettingsView viewState : b) {
            viewState.showHiddenMenu();
        }

        a.b(command);
    }

    /**
     * The do-not-disturb and period commands pass AddToEndSingleStrategy.class. The dialog, toast,
     * recreate and debug commands below pass OneExecutionStateStrategy.class. Moving a command
     * between the two changes what the superclass receives for it.
     */
    public class ShowDoNotDisturbLayoutCommand extends com.b.a.b.b_2<SettingsView> {
        /**
         * Read-only after construction, so a replay always sends the value from the call that
         * created the command.
         */
        public final boolean isOn;

        ShowDoNotDisturbLayoutCommand(boolean isOn) {
            // The first argument is the command tag; a(view) calls setSwitchState.
            super("showDoNotDisturbLayout", AddToEndSingleStrategy.class);
            this.isOn = isOn;
        }

        /**
         * Repeats the original call with the value captured at construction.
         */
        @Override
        public void a(SettingsView view) {
            view.setSwitchState(isOn);
        }
    }

    /**
     * Like every command here this is an inner class, so each instance keeps a reference to the
     * SettingsViewState that created it.
     */
    public class SetDoNotDisturbEnableCommand extends com.b.a.b.b_2<SettingsView> {
        public final boolean isOn;

        SetDoNotDisturbEnableCommand(boolean isOn) {
            // Tag setDoNotDisturbEnable differs from the switch command's tag
            // showDoNotDisturbLayout, so the two toggles stay apart even under the same strategy
            // class.
            super("setDoNotDisturbEnable", AddToEndSingleStrategy.class);
            this.isOn = isOn;
        }

        @Override
        public void a(SettingsView view) {
            // Replays the enable state, not the switch position; both are booleans named isOn, so
            // the method called is the only difference.
            view.setDoNotDisturbSwitchEnabled(isOn);
        }
    }

    /**
     * The start and end periods use separate commands, each bound to its own method name.
     */
    public class SetStartPeriodCommand extends com.b.a.b.b_2<SettingsView> {
        /**
         * Stored without a null check; a null time is replayed as null.
         */
        public final String time;

        SetStartPeriodCommand(String time) {
            // setStartPeriod and setEndPeriod are distinct tags, so start and end times never
            // reach the superclass under one tag.
            super("setStartPeriod", AddToEndSingleStrategy.class);
            this.time = time;
        }

        @Override
        public void a(SettingsView view) {
            view.showTime(time);
        }
    }

    public class SetEndPeriodCommand extends com.b.a.b.b_2<SettingsView> {
        public final String time;

        SetEndPeriodCommand(String time) {
            super("setEndPeriod", AddToEndSingleStrategy.class);
            this.time = time;
        }

        @Override
        public void a(SettingsView view) {
            view.showSelectedTime(time);
        }
    }

    /**
     * The consumer is stored as given. A null consumer is held and later passed to the view
     * unchanged.
     */
    public class ShowChooseLanguageDialogCommand extends com.b.a.b.b_2<SettingsView> {
        public final List<Language> languages;
        public final String selectedLanguage;
        public final kotlin.jvm.functions.Function1<? super Language, Unit> consumer;

        ShowChooseLanguageDialogCommand(List<Language> languages, String selectedLanguage, kotlin.jvm.functions.Function1<? super Language, Unit> consumer) {
            // The tag carries none of the arguments, so language commands with different lists all
            // share showChooseLanguageDialog.
            super("showChooseLanguageDialog", OneExecutionStateStrategy.class);
            this.languages = languages;
            this.selectedLanguage = selectedLanguage;
            this.consumer = consumer;
        }

        @Override
        public void a(SettingsView view) {
            view.showLanguages(languages, selectedLanguage, consumer);
        }
    }

    public class ShowErrorToastCommand extends com.b.a.b.b_2<SettingsView> {
        public final ErrorSource errorSource;

        ShowErrorToastCommand(ErrorSource errorSource) {
            // The error source is not part of the tag, so every error command shares
            // showErrorToast whatever its source.
            super("showErrorToast", OneExecutionStateStrategy.class);
            this.errorSource = errorSource;
        }

        @Override
        public void a(SettingsView view) {
            view.showError(errorSource);
        }
    }

    public class RecreateActivityCommand extends com.b.a.b.b_2<SettingsView> {
        RecreateActivityCommand() {
            // Tag recreateActivity; a(view) calls showLanguageChanged.
            super("recreateActivity", OneExecutionStateStrategy.class);
        }

        @Override
        public void a(SettingsView view) {
            view.showLanguageChanged();
        }
    }

    /**
     * The action is kept by reference and handed to each view unchanged.
     */
    public class ShowTimePickerDialogCommand extends com.b.a.b.b_2<SettingsView> {
        public final int hours;
        public final int minutes;
        public final kotlin.jvm.functions.Function2<? super Integer, ? super Integer, Unit> action;

        ShowTimePickerDialogCommand(int hours, int minutes, kotlin.jvm.functions.Function2<? super Integer, ? super Integer, Unit> action) {
            // The tag is fixed, so picker commands with different hours, minutes or actions all
            // share showTimePickerDialog.
            super("showTimePickerDialog", OneExecutionStateStrategy.class);
            this.hours = hours;
            this.minutes = minutes;
            this.action = action;
        }

        @Override
        public void a(SettingsView view) {
            view.showTimePicker(hours, minutes, action);
        }
    }

    public class StartDebugActivityCommand extends com.b.a.b.b_2<SettingsView> {
        StartDebugActivityCommand() {
            super("startDebugActivity", OneExecutionStateStrategy.class);
        }

        @Override
        public void a(SettingsView view) {
            view.showHiddenMenu();
        }
    }
}
