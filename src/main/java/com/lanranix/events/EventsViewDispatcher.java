/*
 * Implements EventListView by wrapping each call's arguments in a command whose a method repeats
 * the call on any EventListView. Each method passes its command to a.a. Then, only when b is
 * non-null and non-empty, it calls the same method on each EventListView in b before passing the
 * command to a.b. When b is null or empty, only a.a receives the command. EventsPresenterFactory
 * returns a new instance of this class from getViewState.
 */
package com.lanranix.events;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.lanranix.base.ErrorSource;
import com.lanranix.model.ListItem;

import java.util.List;

/**
 * Events activity's view dispatcher
 */
public class EventsViewDispatcher extends com.b.a.b.a_2<EventListView> implements EventListView {

    /**
     * Example: showProgress(false) with one view in b passes the command to a.a, calls
     * showProgress(false) on that view, then passes the same command to a.b. With b empty, the
     * view call and a.b are both skipped.
     */
    @Override
    public void showProgress(boolean show) {
        ShowEventsProgressBarCommand command = new ShowEventsProgressBarCommand(show);
        a.a(command);
        if (b != null && !b.isEmpty()) {
            for (EventListView v : b) {
                v.showProgress(show);
            }
            a.b(command);
        }
    }

    /**
     * Several tags here, such as showProgressBar, showRefreshing, showError and setDataToAdapter,
     * are the same strings the article dispatcher's commands use, though the command classes
     * differ.
     */
    public class ShowEventsProgressBarCommand extends com.b.a.b.b_2<EventListView> {
        public final boolean show;

        ShowEventsProgressBarCommand(boolean show) {
            // The superclass reads the tag string and the class passed here. The progress,
            // refreshing, footer, error and scroll commands all pass AddToEndSingleStrategy.
            super("showProgressBar", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public void a(EventListView view) {
            view.showProgress(show);
        }
    }

    /**
     * Same flow as showProgress; the refreshing flag is forwarded unchanged to the views and to
     * the command.
     */
    @Override
    public void showRefreshing(boolean show) {
        ShowEventsRefreshingCommand command = new ShowEventsRefreshingCommand(show);
        a.a(command);
        if (b != null && !b.isEmpty()) {
            for (EventListView v : b) {
                v.showRefreshing(show);
            }
            a.b(command);
        }
    }

    public class ShowEventsRefreshingCommand extends com.b.a.b.b_2<EventListView> {
        public final boolean show;

        ShowEventsRefreshingCommand(boolean show) {
            super("showRefreshing", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public void a(EventListView view) {
            view.showRefreshing(show);
        }
    }

    /**
     * Load-more progress travels under the tag showLoadingFooter. True and false share one command
     * class and differ only in the captured flag.
     */
    @Override
    public void showLoadingMore(boolean show) {
        ShowEventsLoadingFooterCommand command = new ShowEventsLoadingFooterCommand(show);
        a.a(command);
        if (b != null && !b.isEmpty()) {
            for (EventListView v : b) {
                v.showLoadingMore(show);
            }
            a.b(command);
        }
    }

    public class ShowEventsLoadingFooterCommand extends com.b.a.b.b_2<EventListView> {
        public final boolean show;

        ShowEventsLoadingFooterCommand(boolean show) {
            super("showLoadingFooter", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public void a(EventListView view) {
            view.showLoadingMore(show);
        }
    }

    /**
     * The interface method is setLoadMoreError, while its command is ShowEventsErrorFooterCommand
     * with the tag showErrorFooter; all three belong to this one call.
     */
    @Override
    public void setLoadMoreError(boolean show) {
        ShowEventsErrorFooterCommand command = new ShowEventsErrorFooterCommand(show);
        a.a(command);
        if (b != null && !b.isEmpty()) {
            for (EventListView v : b) {
                v.setLoadMoreError(show);
            }
            a.b(command);
        }
    }

    public class ShowEventsErrorFooterCommand extends com.b.a.b.b_2<EventListView> {
        public final boolean show;

        ShowEventsErrorFooterCommand(boolean show) {
            super("showErrorFooter", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public void a(EventListView view) {
            view.setLoadMoreError(show);
        }
    }

    /**
     * errorType is forwarded without a null check, so a null reaches EventListView.showError on
     * every view in b, and again whenever the command's a method runs.
     */
    @Override
    public void showError(ErrorSource errorType) {
        ShowEventsErrorCommand command = new ShowEventsErrorCommand(errorType);
        a.a(command);
        if (b != null && !b.isEmpty()) {
            for (EventListView v : b) {
                v.showError(errorType);
            }
            a.b(command);
        }
    }

    public class ShowEventsErrorCommand extends com.b.a.b.b_2<EventListView> {
        public final ErrorSource errorType;

        ShowEventsErrorCommand(ErrorSource errorType) {
            super("showError", AddToEndSingleStrategy.class);
            this.errorType = errorType;
        }

        @Override
        public void a(EventListView view) {
            view.showError(errorType);
        }
    }

    /**
     * Unlike the article dispatcher's showNoResults, this method takes a boolean. Its command
     * stores the flag and can repeat either showNoEvents(true) or showNoEvents(false).
     */
    @Override
    public void showNoEvents(boolean show) {
        ShowNoEventsCommand command = new ShowNoEventsCommand(show);
        a.a(command);
        if (b != null && !b.isEmpty()) {
            for (EventListView v : b) {
                v.showNoEvents(show);
            }
            a.b(command);
        }
    }

    public class ShowNoEventsCommand extends com.b.a.b.b_2<EventListView> {
        public final boolean show;

        ShowNoEventsCommand(boolean show) {
            super("showNoEvents", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public void a(EventListView view) {
            view.showNoEvents(show);
        }
    }

    /**
     * Takes no arguments, so HideEventsErrorCommand has no fields and always repeats the same
     * call.
     */
    @Override
    public void hideError() {
        HideEventsErrorCommand command = new HideEventsErrorCommand();
        a.a(command);
        if (b != null && !b.isEmpty()) {
            for (EventListView v : b) {
                v.hideError();
            }
            a.b(command);
        }
    }

    public class HideEventsErrorCommand extends com.b.a.b.b_2<EventListView> {

        HideEventsErrorCommand() {
            super("hideError", AddToEndSingleStrategy.class);
        }

        @Override
        public void a(EventListView view) {
            view.hideError();
        }
    }

    /**
     * The categories list is passed by reference to each view and into the command. The command is
     * named for additional categories and tagged setAdditionalCategories, while the interface
     * method is showFilters.
     */
    @Override
    public void showFilters(List<ListItem.Tab> categories) {
        SetAdditionalCategoriesCommand command = new SetAdditionalCategoriesCommand(categories);
        a.a(command);
        if (b != null && !b.isEmpty()) {
            for (EventListView v : b) {
                v.showFilters(categories);
            }
            a.b(command);
        }
    }

    public class SetAdditionalCategoriesCommand extends com.b.a.b.b_2<EventListView> {
        public final List<ListItem.Tab> categories;

        SetAdditionalCategoriesCommand(List<ListItem.Tab> categories) {
            // Unlike the events list command, this one passes AddToEndSingleStrategy, although
            // both carry a list.
            super("setAdditionalCategories", AddToEndSingleStrategy.class);
            this.categories = categories;
        }

        @Override
        public void a(EventListView view) {
            view.showFilters(categories);
        }
    }

    /**
     * Every view in b receives the same list object the caller passed. Nothing in this class
     * copies or checks it, so an empty or null list is forwarded as is.
     */
    @Override
    public void showEvents(List<ListItem.Event> items) {
        SetEventsDataToAdapterCommand command = new SetEventsDataToAdapterCommand(items);
        a.a(command);
        if (b != null && !b.isEmpty()) {
            for (EventListView v : b) {
                v.showEvents(items);
            }
            a.b(command);
        }
    }

    public class SetEventsDataToAdapterCommand extends com.b.a.b.b_2<EventListView> {
        public final List<ListItem.Event> items;

        SetEventsDataToAdapterCommand(List<ListItem.Event> items) {
            // This command passes AddToEndStrategy, unlike the AddToEndSingleStrategy of the
            // progress and error commands.
            super("setDataToAdapter", AddToEndStrategy.class);
            // Keeps the caller's reference, so later changes to that list are what the view
            // receives when the command's a method runs.
            this.items = items;
        }

        @Override
        public void a(EventListView view) {
            view.showEvents(items);
        }
    }

    /**
     * Takes the same ErrorSource type as showError but uses a separate command class and the tag
     * showErrorToast, so the two error calls remain distinct command types.
     */
    @Override
    public void showRefreshError(ErrorSource errorType) {
        ShowEventsErrorToastCommand command = new ShowEventsErrorToastCommand(errorType);
        a.a(command);
        if (b != null && !b.isEmpty()) {
            for (EventListView v : b) {
                v.showRefreshError(errorType);
            }
            a.b(command);
        }
    }

    public class ShowEventsErrorToastCommand extends com.b.a.b.b_2<EventListView> {
        public final ErrorSource errorType;

        ShowEventsErrorToastCommand(ErrorSource errorType) {
            // The toast, clear and navigation commands pass OneExecutionStateStrategy instead of
            // AddToEndSingleStrategy or AddToEndStrategy.
            super("showErrorToast", OneExecutionStateStrategy.class);
            this.errorType = errorType;
        }

        @Override
        public void a(EventListView view) {
            view.showRefreshError(errorType);
        }
    }

    /**
     * Takes no arguments, so ClearEventsAdapterCommand has no state and each run repeats
     * clearEvents.
     */
    @Override
    public void clearEvents() {
        ClearEventsAdapterCommand command = new ClearEventsAdapterCommand();
        a.a(command);
        if (b != null && !b.isEmpty()) {
            for (EventListView v : b) {
                v.clearEvents();
            }
            a.b(command);
        }
    }

    public class ClearEventsAdapterCommand extends com.b.a.b.b_2<EventListView> {

        ClearEventsAdapterCommand() {
            super("clearAdapter", OneExecutionStateStrategy.class);
        }

        @Override
        public void a(EventListView view) {
            view.clearEvents();
        }
    }

    /**
     * The interface method is showEventJson, and its command is StartEventActivityCommand tagged
     * startEventActivity. eventUrl is forwarded unchanged to every view and into the command.
     */
    @Override
    public void showEventJson(String eventUrl) {
        StartEventActivityCommand command = new StartEventActivityCommand(eventUrl);
        a.a(command);
        if (b != null && !b.isEmpty()) {
            for (EventListView v : b) {
                v.showEventJson(eventUrl);
            }
            a.b(command);
        }
    }

    public class StartEventActivityCommand extends com.b.a.b.b_2<EventListView> {
        public final String eventUrl;

        StartEventActivityCommand(String eventUrl) {
            super("startEventActivity", OneExecutionStateStrategy.class);
            this.eventUrl = eventUrl;
        }

        @Override
        public void a(EventListView view) {
            // Passes the stored eventUrl to showEventJson exactly as it was received.
            view.showEventJson(eventUrl);
        }
    }
}
