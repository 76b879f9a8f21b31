/*
 * Records each EventsView call as a command and forwards it to views. Each of the eleven view
 * methods builds a command holding its arguments, passes it to a.a, calls the same method on every
 * view in b when b is non-empty, then passes the command to a.b. Each command's a method calls its
 * view method with the stored arguments. Several command and tag names differ from the methods
 * they call, so match them by the call inside a, not by name.
 */
package com.lanranix.events2;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.b.a.b.a_2;
import com.b.a.b.b_2;
import com.lanranix.base.ErrorSource;
import com.lanranix.model.ListItem;

import java.util.List;

public class EventsViewState extends a_2<EventsView> implements EventsView {

    /**
     * Inner command class for {@link EventsView#openGame(int, String)} method.
     */
    public class StartEventsActivityCommand extends b_2<EventsView> {

        /**
         * Holds openGame's first argument, which openGame names game; it is stored and passed back
         * unchanged.
         */
        public final int sportId;

        /**
         * Holds openGame's second argument, which openGame names sport.
         */
        public final String sportName;

        /*package*/ StartEventsActivityCommand(int sportId, String sportName) {
            // StartEventsActivityCommand, ClearAdapterCommand and ShowErrorToastCommand pass
            // OneExecutionStateStrategy.class. SetDataToAdapterCommand passes
            // AddToEndStrategy.class, and every other command passes AddToEndSingleStrategy.class.
            super("startEventsActivity", OneExecutionStateStrategy.class);
            this.sportId = sportId;
            this.sportName = sportName;
        }

        @Override
        public void a(EventsView view) {
            // Arguments go back in the same order they came in, so sportId reaches openGame's game
            // parameter.
            view.openGame(sportId, sportName);
        }
    }


    /**
     * Inner command class for {@link EventsView#clearGames()} method.
     */
    public class ClearAdapterCommand extends b_2<EventsView> {

        /*package*/ ClearAdapterCommand() {
            super("clearAdapter", OneExecutionStateStrategy.class);
        }

        @Override
        public void a(EventsView view) {
            view.clearGames();
        }
    }


    /**
     * Inner command class for {@link EventsView#showRefreshError(ErrorSource)} method.
     */
    public class ShowErrorToastCommand extends b_2<EventsView> {

        public final ErrorSource error;

        /*package*/ ShowErrorToastCommand(ErrorSource error) {
            super("showErrorToast", OneExecutionStateStrategy.class);
            this.error = error;
        }

        @Override
        public void a(EventsView view) {
            view.showRefreshError(error);
        }
    }


    /**
     * Inner command class for {@link EventsView#showGames(List)} method.
     */
    public class SetDataToAdapterCommand extends b_2<EventsView> {

        /**
         * Keeps the list reference as given, not a copy, so later changes to that list are seen
         * when this command's a runs.
         */
        public final List<ListItem.Game> events;

        /*package*/ SetDataToAdapterCommand(List<ListItem.Game> events) {
            super("setDataToAdapter", AddToEndStrategy.class);
            this.events = events;
        }

        @Override
        public void a(EventsView view) {
            view.showGames(events);
        }
    }


    /**
     * Inner command class for {@link EventsView#showInitialState()} method.
     */
    public class HideErrorCommand extends b_2<EventsView> {

        /*package*/ HideErrorCommand() {
            // Tag "hideError" and the class name differ from the method it calls: this command
            // calls showInitialState.
            super("hideError", AddToEndSingleStrategy.class);
        }

        @Override
        public void a(EventsView view) {
            view.showInitialState();
        }
    }


    /**
     * Inner command class for {@link EventsView#showEmpty()} method.
     */
    public class ShowNoEventsCommand extends b_2<EventsView> {

        /*package*/ ShowNoEventsCommand() {
            // Tag "showNoEvents" belongs to the command that calls showEmpty.
            super("showNoEvents", AddToEndSingleStrategy.class);
        }

        @Override
        public void a(EventsView view) {
            view.showEmpty();
        }
    }


    /**
     * Inner command class for {@link EventsView#showError(ErrorSource)} method.
     */
    public class ShowErrorCommand extends b_2<EventsView> {

        public final ErrorSource error;

        /*package*/ ShowErrorCommand(ErrorSource error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void a(EventsView view) {
            view.showError(error);
        }
    }


    /**
     * Inner command class for {@link EventsView#showPaginationError(boolean)} method.
     */
    public class ShowErrorFooterCommand extends b_2<EventsView> {

        public final boolean visible;

        /*package*/ ShowErrorFooterCommand(boolean visible) {
            super("showErrorFooter", AddToEndSingleStrategy.class);
            // Holds showPaginationError's error flag under the name visible, and the value passes
            // through unchanged.
            this.visible = visible;
        }

        @Override
        public void a(EventsView view) {
            view.showPaginationError(visible);
        }
    }


    /**
     * Inner command class for {@link EventsView#showPaginationLoading(boolean)} method.
     */
    public class ShowLoadingFooterCommand extends b_2<EventsView> {

        public final boolean visible;

        /*package*/ ShowLoadingFooterCommand(boolean visible) {
            // Tag "showLoadingFooter" belongs to the command that calls showPaginationLoading with
            // the stored flag.
            super("showLoadingFooter", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void a(EventsView view) {
            view.showPaginationLoading(visible);
        }
    }


    /**
     * Inner command class for {@link EventsView#showRefreshing(boolean)} method.
     */
    public class ShowRefreshingCommand extends b_2<EventsView> {

        public final boolean visible;

        /*package*/ ShowRefreshingCommand(boolean visible) {
            super("showRefreshing", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void a(EventsView view) {
            view.showRefreshing(visible);
        }
    }


    /**
     * Inner command class for {@link EventsView#showLoading(boolean)} method.
     */
    public class ShowProgressBarCommand extends b_2<EventsView> {

        public final boolean visible;

        /*package*/ ShowProgressBarCommand(boolean visible) {
            // Tag "showProgressBar" belongs to the command that calls showLoading.
            super("showProgressBar", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void a(EventsView view) {
            view.showLoading(visible);
        }
    }


    @Override
    public void showLoading(boolean visible) {
        final ShowProgressBarCommand cmd = new ShowProgressBarCommand(visible);
        // a.a receives the command first, even when no view is in b, so the call is recorded
        // whether or not any view gets it now.
        a.a(cmd);

        // With b null or empty the method returns here and a.b is never called for this command;
        // every method below has the same early return.
        if (b == null || b.isEmpty()) {
            return;
        }

        for (EventsView v : b) {
            v.showLoading(visible);
        }

        // a.b runs only after every view in b has handled the call; an exception from a view skips
        // it.
        a.b(cmd);
    }

    @Override
    public void showRefreshing(boolean visible) {
        final ShowRefreshingCommand cmd = new ShowRefreshingCommand(visible);
        a.a(cmd);

        if (b == null || b.isEmpty()) {
            return;
        }

        for (EventsView v : b) {
            v.showRefreshing(visible);
        }

        a.b(cmd);
    }

    @Override
    public void showPaginationLoading(boolean visible) {
        final ShowLoadingFooterCommand cmd = new ShowLoadingFooterCommand(visible);
        a.a(cmd);

        if (b == null || b.isEmpty()) {
            return;
        }

        for (EventsView v : b) {
            v.showPaginationLoading(visible);
        }

        a.b(cmd);
    }

    @Override
    public void showPaginationError(boolean error) {
        // The error flag goes unchanged both into the command and to each view, so a later call
        // through the command gives the same value.
        final ShowErrorFooterCommand cmd = new ShowErrorFooterCommand(error);
        a.a(cmd);

        if (b == null || b.isEmpty()) {
            return;
        }

        for (EventsView v : b) {
            v.showPaginationError(error);
        }

        a.b(cmd);
    }

    @Override
    public void showError(ErrorSource error) {
        final ShowErrorCommand cmd = new ShowErrorCommand(error);
        a.a(cmd);

        if (b == null || b.isEmpty()) {
            return;
        }

        for (EventsView v : b) {
            v.showError(error);
        }

        a.b(cmd);
    }

    @Override
    public void showEmpty() {
        // showEmpty builds a ShowNoEventsCommand; the command carries no arguments.
        final ShowNoEventsCommand cmd = new ShowNoEventsCommand();
        a.a(cmd);

        if (b == null || b.isEmpty()) {
            return;
        }

        for (EventsView v : b) {
            v.showEmpty();
        }

        a.b(cmd);
    }

    @Override
    public void showInitialState() {
        // showInitialState builds a HideErrorCommand; the two names differ but the command calls
        // showInitialState.
        final HideErrorCommand cmd = new HideErrorCommand();
        a.a(cmd);

        if (b == null || b.isEmpty()) {
            return;
        }

        for (EventsView v : b) {
            v.showInitialState();
        }

        a.b(cmd);
    }

    @Override
    public void showGames(List<ListItem.Game> events) {
        // The same list reference goes to the command and to each view, null included.
        final SetDataToAdapterCommand cmd = new SetDataToAdapterCommand(events);
        a.a(cmd);

        if (b == null || b.isEmpty()) {
            return;
        }

        for (EventsView v : b) {
            v.showGames(events);
        }

        a.b(cmd);
    }

    @Override
    public void showRefreshError(ErrorSource error) {
        // showRefreshError builds a ShowErrorToastCommand, one of the commands given
        // OneExecutionStateStrategy.
        final ShowErrorToastCommand cmd = new ShowErrorToastCommand(error);
        a.a(cmd);

        if (b == null || b.isEmpty()) {
            return;
        }

        for (EventsView v : b) {
            v.showRefreshError(error);
        }

        a.b(cmd);
    }

    @Override
    public void clearGames() {
        // clearGames builds a ClearAdapterCommand with no arguments.
        final ClearAdapterCommand cmd = new ClearAdapterCommand();
        a.a(cmd);

        if (b == null || b.isEmpty()) {
            return;
        }

        for (EventsView v : b) {
            v.clearGames();
        }

        a.b(cmd);
    }

    @Override
    public void openGame(int game, String sport) {
        // Argument order carries over: openGame(7, "x") stores sportId 7 and sportName "x", and
        // the command's a later calls openGame(7, "x") again.
        final StartEventsActivityCommand cmd = new StartEventsActivityCommand(game, sport);
        a.a(cmd);

        if (b == null || b.isEmpty()) {
            return;
        }

        for (EventsView v : b) {
            v.openGame(game, sport);
        }

        a.b(cmd);
    }

}
