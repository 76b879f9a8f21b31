/*
 * Stands in as the BookmarksView that a presenter talks to, for sixteen view calls. Each call is
 * turned into a command object holding its arguments, and the command goes to a.a. The call is
 * then forwarded to every view in b, and the command finally goes to a.b. Each command's a method
 * repeats the original view call with its stored values, so it can be applied to a view later.
 * Apart from their fields, the command classes differ only in the name string and strategy class
 * they pass to b_2 and in the view call they repeat. Being inner classes, each instance also holds
 * a reference to this proxy.
 */
package com.lanranix.bookmarks;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.b.a.b.a_2;
import com.b.a.b.b_2;
import com.lanranix.base.ErrorSource;
import com.lanranix.base.LayoutSize;
import com.lanranix.model.ListItem;

import java.util.List;

/**
 * View state that stores commands and replays them to attached bookmarks views
 */
public class BookmarksViewProxy extends a_2<BookmarksView> implements BookmarksView {

    @Override
    public void showLoadingIndicator(boolean show) {
        ShowProgressBarCommand command = new ShowProgressBarCommand(show);
        // The command reaches a.a whether or not any view is present in b.
        a.a(command);

        // A null or empty b ends the call here, skipping both the view loop and a.b. Every method
        // below has this same early exit.
        if (this.b == null || this.b.isEmpty()) {
            return;
        }

        for (BookmarksView view : this.b) {
            view.showLoadingIndicator(show);
        }

        // a.b is reached only after the loop finishes; a view that throws leaves it uncalled.
        a.b(command);
    }

    /**
     * Stores the flag for showLoadingIndicator. The name given to the superclass is
     * "showProgressBar", which does not match the view method.
     */
    public class ShowProgressBarCommand extends b_2<BookmarksView> {
        public final boolean show;

        ShowProgressBarCommand(boolean show) {
            // The class argument splits commands into three groups. AddToEndSingleStrategy covers
            // the progress, refresh, footer, error, no-bookmarks and hide-error commands.
            // AddToEndStrategy covers the per-position and adapter-data commands.
            // OneExecutionStateStrategy covers article start, view mode, share, error toast and
            // clear.
            super("showProgressBar", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public void a(BookmarksView viewImplementation) {
            viewImplementation.showLoadingIndicator(show);
        }
    }

    @Override
    public void showRefreshIndicator(boolean show) {
        // showRefreshIndicator is recorded as "showRefreshing", and the boolean is replayed
        // unchanged.
        ShowRefreshingCommand command = new ShowRefreshingCommand(show);
        a.a(command);

        if (this.b == null || this.b.isEmpty()) {
            return;
        }

        for (BookmarksView view : this.b) {
            view.showRefreshIndicator(show);
        }

        a.b(command);
    }

    public class ShowRefreshingCommand extends b_2<BookmarksView> {
        public final boolean show;

        ShowRefreshingCommand(boolean show) {
            super("showRefreshing", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public void a(BookmarksView viewImplementation) {
            viewImplementation.showRefreshIndicator(show);
        }
    }

    @Override
    public void showPagingIndicator(boolean show) {
        // The paging indicator is recorded under the name "showLoadingFooter", so searching for
        // the method name will not find this string.
        ShowLoadingFooterCommand command = new ShowLoadingFooterCommand(show);
        a.a(command);

        if (this.b == null || this.b.isEmpty()) {
            return;
        }

        for (BookmarksView view : this.b) {
            view.showPagingIndicator(show);
        }

        a.b(command);
    }

    public class ShowLoadingFooterCommand extends b_2<BookmarksView> {
        public final boolean show;

        ShowLoadingFooterCommand(boolean show) {
            super("showLoadingFooter", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public void a(BookmarksView viewImplementation) {
            viewImplementation.showPagingIndicator(show);
        }
    }

    @Override
    public void setPagingError(boolean show) {
        // setPagingError travels as a ShowErrorFooterCommand named "showErrorFooter"; on replay,
        // its show flag becomes setPagingError's argument.
        ShowErrorFooterCommand command = new ShowErrorFooterCommand(show);
        a.a(command);

        if (this.b == null || this.b.isEmpty()) {
            return;
        }

        for (BookmarksView view : this.b) {
            view.setPagingError(show);
        }

        a.b(command);
    }

    public class ShowErrorFooterCommand extends b_2<BookmarksView> {
        public final boolean show;

        ShowErrorFooterCommand(boolean show) {
            super("showErrorFooter", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public void a(BookmarksView viewImplementation) {
            viewImplementation.setPagingError(show);
        }
    }

    @Override
    public void showError(ErrorSource errorSource) {
        // The ErrorSource is kept in errorType and passed back to showError unchanged, including
        // null.
        ShowErrorCommand command = new ShowErrorCommand(errorSource);
        a.a(command);

        if (this.b == null || this.b.isEmpty()) {
            return;
        }

        for (BookmarksView view : this.b) {
            view.showError(errorSource);
        }

        a.b(command);
    }

    /**
     * This ShowErrorCommand is BookmarksViewProxy's own inner class, separate from the one in
     * ArticleViewProxy with the same simple name.
     */
    public class ShowErrorCommand extends b_2<BookmarksView> {
        public final ErrorSource errorType;

        ShowErrorCommand(ErrorSource errorSource) {
            super("showError", AddToEndSingleStrategy.class);
            this.errorType = errorSource;
        }

        @Override
        public void a(BookmarksView viewImplementation) {
            viewImplementation.showError(errorType);
        }
    }

    @Override
    public void showNoArticles() {
        // showNoArticles is recorded as "showNoBookmarks" and carries no data.
        ShowNoBookmarksCommand command = new ShowNoBookmarksCommand();
        a.a(command);

        if (this.b == null || this.b.isEmpty()) {
            return;
        }

        for (BookmarksView view : this.b) {
            view.showNoArticles();
        }

        a.b(command);
    }

    public class ShowNoBookmarksCommand extends b_2<BookmarksView> {
        ShowNoBookmarksCommand() {
            super("showNoBookmarks", AddToEndSingleStrategy.class);
        }

        @Override
        public void a(BookmarksView viewImplementation) {
            viewImplementation.showNoArticles();
        }
    }

    /**
     * HideErrorCommand carries no data, and its replay calls hideError.
     */
    @Override
    public void hideError() {
        HideErrorCommand command = new HideErrorCommand();
        a.a(command);

        if (this.b == null || this.b.isEmpty()) {
            return;
        }

        for (BookmarksView view : this.b) {
            view.hideError();
        }

        a.b(command);
    }

    public class HideErrorCommand extends b_2<BookmarksView> {
        HideErrorCommand() {
            // This HideErrorCommand replays hideError, while ArticleViewProxy's class of the same
            // name replays showContent.
            super("hideError", AddToEndSingleStrategy.class);
        }

        @Override
        public void a(BookmarksView viewImplementation) {
            viewImplementation.hideError();
        }
    }

    /**
     * The position is not range-checked here. SetBookmarkedCommand keeps this exact index and
     * replays it through setBookmarked.
     */
    @Override
    public void setBookmarked(int position, boolean bookmarked) {
        // Example: with b empty, setBookmarked(3, true) hands SetBookmarkedCommand(3, true) to a.a
        // and returns. A later a(view) on that command calls view.setBookmarked(3, true).
        SetBookmarkedCommand command = new SetBookmarkedCommand(position, bookmarked);
        a.a(command);

        if (this.b == null || this.b.isEmpty()) {
            return;
        }

        for (BookmarksView view : this.b) {
            view.setBookmarked(position, bookmarked);
        }

        a.b(command);
    }

    /**
     * position and bookmarked are final, so a stored command always replays the values given at
     * construction.
     */
    public class SetBookmarkedCommand extends b_2<BookmarksView> {
        public final int position;
        public final boolean bookmarked;

        SetBookmarkedCommand(int position, boolean bookmarked) {
            super("setBookmarked", AddToEndStrategy.class);
            this.position = position;
            this.bookmarked = bookmarked;
        }

        @Override
        public void a(BookmarksView viewImplementation) {
            viewImplementation.setBookmarked(position, bookmarked);
        }
    }

    /**
     * The viewed flag becomes the second argument of setViewed, both directly and when
     * SetViewedCommand replays it.
     */
    @Override
    public void setViewed(int position, boolean viewed) {
        SetViewedCommand command = new SetViewedCommand(position, viewed);
        // Example: setViewed(0, false) stores SetViewedCommand(0, false). Applying that command
        // later calls setViewed(0, false), so false is replayed too.
        a.a(command);

        if (this.b == null || this.b.isEmpty()) {
            return;
        }

        for (BookmarksView view : this.b) {
            view.setViewed(position, viewed);
        }

        a.b(command);
    }

    public class SetViewedCommand extends b_2<BookmarksView> {
        public final int position;
        public final boolean viewed;

        /**
         * position is kept exactly as given; a later removeArticle does not shift the index this
         * command replays.
         */
        SetViewedCommand(int position, boolean viewed) {
            super("setViewed", AddToEndStrategy.class);
            this.position = position;
            this.viewed = viewed;
        }

        @Override
        public void a(BookmarksView viewImplementation) {
            viewImplementation.setViewed(position, viewed);
        }
    }

    /**
     * expanded is forwarded unchanged as the second argument of openArticle.
     * StartArticleActivityCommand replays the same pair.
     */
    @Override
    public void openArticle(int position, boolean expanded) {
        StartArticleActivityCommand command = new StartArticleActivityCommand(position, expanded);
        a.a(command);

        if (this.b == null || this.b.isEmpty()) {
            return;
        }

        for (BookmarksView view : this.b) {
            view.openArticle(position, expanded);
        }

        a.b(command);
    }

    public class StartArticleActivityCommand extends b_2<BookmarksView> {
        public final int position;
        public final boolean expanded;

        StartArticleActivityCommand(int position, boolean expanded) {
            // The name given here is "startArticleActivity", not the view method name openArticle.
            super("startArticleActivity", OneExecutionStateStrategy.class);
            this.position = position;
            this.expanded = expanded;
        }

        @Override
        public void a(BookmarksView viewImplementation) {
            viewImplementation.openArticle(position, expanded);
        }
    }

    @Override
    public void removeArticle(int position) {
        // removeArticle's position is stored unchanged in RemoveArticleCommand and replayed to
        // removeArticle.
        RemoveArticleCommand command = new RemoveArticleCommand(position);
        a.a(command);

        if (this.b == null || this.b.isEmpty()) {
            return;
        }

        for (BookmarksView view : this.b) {
            view.removeArticle(position);
        }

        a.b(command);
    }

    public class RemoveArticleCommand extends b_2<BookmarksView> {
        public final int position;

        RemoveArticleCommand(int position) {
            // The command keeps the index it was built with. Replaying it calls removeArticle with
            // that same index again, whatever the view's list holds by then.
            super("removeArticle", AddToEndStrategy.class);
            this.position = position;
        }

        @Override
        public void a(BookmarksView viewImplementation) {
            viewImplementation.removeArticle(position);
        }
    }

    @Override
    public void showViewMode(LayoutSize viewMode, boolean enabled) {
        // showViewMode is recorded as "updateViewMode". The LayoutSize and the enabled flag go
        // into the command together and are replayed as one call.
        UpdateViewModeCommand command = new UpdateViewModeCommand(viewMode, enabled);
        a.a(command);

        if (this.b == null || this.b.isEmpty()) {
            return;
        }

        for (BookmarksView view : this.b) {
            view.showViewMode(viewMode, enabled);
        }

        a.b(command);
    }

    public class UpdateViewModeCommand extends b_2<BookmarksView> {
        public final LayoutSize viewMode;
        public final boolean enabled;

        UpdateViewModeCommand(LayoutSize viewMode, boolean enabled) {
            super("updateViewMode", OneExecutionStateStrategy.class);
            this.viewMode = viewMode;
            this.enabled = enabled;
        }

        @Override
        public void a(BookmarksView viewImplementation) {
            // viewMode is not checked in this class and is passed on unchanged, null included.
            viewImplementation.showViewMode(viewMode, enabled);
        }
    }

    @Override
    public void showArticles(List<ListItem.Article> articles) {
        // Only the list reference is stored, not a copy, so later changes to that list show up
        // when SetDataToAdapterCommand is replayed.
        SetDataToAdapterCommand command = new SetDataToAdapterCommand(articles);
        a.a(command);

        if (this.b == null || this.b.isEmpty()) {
            return;
        }

        for (BookmarksView view : this.b) {
            // Views receive the very list object that the command holds.
            view.showArticles(articles);
        }

        a.b(command);
    }

    public class SetDataToAdapterCommand extends b_2<BookmarksView> {
        public final List<ListItem.Article> items;

        SetDataToAdapterCommand(List<ListItem.Article> items) {
            // The name "setDataToAdapter" differs from the view method showArticles.
            super("setDataToAdapter", AddToEndStrategy.class);
            this.items = items;
        }

        @Override
        public void a(BookmarksView viewImplementation) {
            viewImplementation.showArticles(items);
        }
    }

    @Override
    public void showShareIntent(String text) {
        // showShareIntent reuses the "showShare" name. This ShowShareCommand belongs to
        // BookmarksViewProxy and replays showShareIntent, not share.
        ShowShareCommand command = new ShowShareCommand(text);
        a.a(command);

        if (this.b == null || this.b.isEmpty()) {
            return;
        }

        for (BookmarksView view : this.b) {
            view.showShareIntent(text);
        }

        a.b(command);
    }

    public class ShowShareCommand extends b_2<BookmarksView> {
        public final String text;

        ShowShareCommand(String text) {
            super("showShare", OneExecutionStateStrategy.class);
            this.text = text;
        }

        @Override
        public void a(BookmarksView viewImplementation) {
            viewImplementation.showShareIntent(text);
        }
    }

    @Override
    public void showRefreshError(ErrorSource errorSource) {
        // A refresh error is recorded as a ShowErrorToastCommand under "showErrorToast", apart
        // from the ShowErrorCommand that showError uses.
        ShowErrorToastCommand command = new ShowErrorToastCommand(errorSource);
        a.a(command);

        if (this.b == null || this.b.isEmpty()) {
            return;
        }

        for (BookmarksView view : this.b) {
            view.showRefreshError(errorSource);
        }

        a.b(command);
    }

    public class ShowErrorToastCommand extends b_2<BookmarksView> {
        public final ErrorSource errorType;

        ShowErrorToastCommand(ErrorSource errorSource) {
            super("showErrorToast", OneExecutionStateStrategy.class);
            this.errorType = errorSource;
        }

        @Override
        public void a(BookmarksView viewImplementation) {
            viewImplementation.showRefreshError(errorType);
        }
    }

    /**
     * clearArticles is replayed through ClearAdapterCommand, which carries no data.
     */
    @Override
    public void clearArticles() {
        ClearAdapterCommand command = new ClearAdapterCommand();
        a.a(command);

        if (this.b == null || this.b.isEmpty()) {
            return;
        }

        for (BookmarksView view : this.b) {
            view.clearArticles();
        }

        a.b(command);
    }

    public class ClearAdapterCommand extends b_2<BookmarksView> {
        ClearAdapterCommand() {
            // Its name string is "clearAdapter". It has no fields, so every instance replays the
            // same clearArticles call.
            super("clearAdapter", OneExecutionStateStrategy.class);
        }

        @Override
        public void a(BookmarksView viewImplementation) {
            viewImplementation.clearArticles();
        }
    }

}
