/*
 * Implements ArticleListView by wrapping each call in a command object that captures the arguments
 * and can repeat that same call on any ArticleListView through its a method. Every method here
 * follows one order. It builds the command and hands it to a.a. Then, only when b is non-null and
 * non-empty, it makes the same call on each ArticleListView in b and hands the command to a.b.
 * Each inner command passes a tag string and a strategy class from Moxy's viewstate.strategy
 * package to its b_2 superclass. ArticlePresenterFactory returns a new instance of this class from
 * getViewState.
 */
package com.lanranix.articles;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.lanranix.base.ErrorSource;
import com.lanranix.base.LayoutSize;
import com.lanranix.model.ListItem;

import java.util.List;

/**
 * The type argument ArticleListView lets each method iterate b as ArticleListView, and every inner
 * command declared with the same argument takes an ArticleListView in its a override.
 */
public class ArticleViewDispatcher extends com.b.a.b.a_2<ArticleListView> implements ArticleListView {

    /**
     * Builds one command object and uses it for both a.a and a.b, so both calls see the same
     * instance. Example: setLoading(true) with two views in b passes the command to a.a, calls
     * setLoading(true) on each view in iteration order, then passes the command to a.b.
     */
    @Override
    public void setLoading(boolean show) {
        ShowArticleProgressBarCommand command = new ShowArticleProgressBarCommand(show);
        a.a(command);
        // The check guards both the loop and the a.b call. With b null or empty, a.a still
        // receives the command, but no view is called and a.b is skipped. The same check appears
        // in every method of this class.
        if (b != null && !b.isEmpty()) {
            for (ArticleListView v : b) {
                v.setLoading(show);
            }
            a.b(command);
        }
    }

    /**
     * The captured flag is public and final, so anything holding the command can read it, and a
     * later call to a always applies the value given at creation.
     */
    public class ShowArticleProgressBarCommand extends com.b.a.b.b_2<ArticleListView> {
        public final boolean show;

        ShowArticleProgressBarCommand(boolean show) {
            // The tag string is showProgressBar rather than the interface method name setLoading;
            // in this class, tags and method names are chosen separately.
            super("showProgressBar", AddToEndSingleStrategy.class);
            this.show = show;
        }

        /**
         * Repeats the original call on whichever view is passed, using the flag captured at
         * construction rather than any newer value.
         */
        @Override
        public void a(ArticleListView view) {
            view.setLoading(show);
        }
    }

    /**
     * Same flow as setLoading, but a refreshing change and a loading change produce command
     * instances of different classes with different tags.
     */
    @Override
    public void setRefreshing(boolean show) {
        ShowArticleRefreshingCommand command = new ShowArticleRefreshingCommand(show);
        a.a(command);
        if (b != null && !b.isEmpty()) {
            for (ArticleListView v : b) {
                v.setRefreshing(show);
            }
            a.b(command);
        }
    }

    public class ShowArticleRefreshingCommand extends com.b.a.b.b_2<ArticleListView> {
        public final boolean show;

        ShowArticleRefreshingCommand(boolean show) {
            super("showRefreshing", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public void a(ArticleListView view) {
            view.setRefreshing(show);
        }
    }

    /**
     * Paging progress goes through ShowArticleLoadingFooterCommand with the tag showLoadingFooter.
     * The boolean reaches every view in b and the command unchanged.
     */
    @Override
    public void setPagingLoading(boolean show) {
        ShowArticleLoadingFooterCommand command = new ShowArticleLoadingFooterCommand(show);
        a.a(command);
        if (b != null && !b.isEmpty()) {
            for (ArticleListView v : b) {
                v.setPagingLoading(show);
            }
            a.b(command);
        }
    }

    public class ShowArticleLoadingFooterCommand extends com.b.a.b.b_2<ArticleListView> {
        public final boolean show;

        ShowArticleLoadingFooterCommand(boolean show) {
            super("showLoadingFooter", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public void a(ArticleListView view) {
            view.setPagingLoading(show);
        }
    }

    /**
     * Showing and hiding share one command class, so the two differ only in the captured flag.
     */
    @Override
    public void setErrorVisible(boolean show) {
        ShowArticleErrorFooterCommand command = new ShowArticleErrorFooterCommand(show);
        a.a(command);
        if (b != null && !b.isEmpty()) {
            for (ArticleListView v : b) {
                v.setErrorVisible(show);
            }
            a.b(command);
        }
    }

    public class ShowArticleErrorFooterCommand extends com.b.a.b.b_2<ArticleListView> {
        public final boolean show;

        ShowArticleErrorFooterCommand(boolean show) {
            super("showErrorFooter", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public void a(ArticleListView view) {
            view.setErrorVisible(show);
        }
    }

    /**
     * errorType goes to the views and into the command without a null check. A null value
     * therefore reaches ArticleListView.showError unchanged, both now and whenever the command's a
     * method runs.
     */
    @Override
    public void showError(ErrorSource errorType) {
        ShowArticleErrorCommand command = new ShowArticleErrorCommand(errorType);
        a.a(command);
        if (b != null && !b.isEmpty()) {
            for (ArticleListView v : b) {
                v.showError(errorType);
            }
            a.b(command);
        }
    }

    public class ShowArticleErrorCommand extends com.b.a.b.b_2<ArticleListView> {
        public final ErrorSource errorType;

        ShowArticleErrorCommand(ErrorSource errorType) {
            super("showError", AddToEndSingleStrategy.class);
            this.errorType = errorType;
        }

        @Override
        public void a(ArticleListView view) {
            view.showError(errorType);
        }
    }


    /**
     * Takes no arguments, so its command has no fields, and every run of the command's a method
     * makes the identical showNoResults call.
     */
    @Override
    public void showNoResults() {
        ShowNoNewsCommand command = new ShowNoNewsCommand();
        a.a(command);
        if (b != null && !b.isEmpty()) {
            for (ArticleListView v : b) {
                v.showNoResults();
            }
            a.b(command);
        }
    }

    /**
     * The class is named for news and its tag is showNoNews, while the interface method it repeats
     * is showNoResults.
     */
    public class ShowNoNewsCommand extends com.b.a.b.b_2<ArticleListView> {

        ShowNoNewsCommand() {
            super("showNoNews", AddToEndSingleStrategy.class);
        }

        @Override
        public void a(ArticleListView view) {
            view.showNoResults();
        }
    }

    /**
     * hideError and showError use separate command classes and tags, and neither command refers to
     * the other.
     */
    @Override
    public void hideError() {
        HideArticleErrorCommand command = new HideArticleErrorCommand();
        a.a(command);
        if (b != null && !b.isEmpty()) {
            for (ArticleListView v : b) {
                v.hideError();
            }
            a.b(command);
        }
    }

    public class HideArticleErrorCommand extends com.b.a.b.b_2<ArticleListView> {

        HideArticleErrorCommand() {
            super("hideError", AddToEndSingleStrategy.class);
        }

        @Override
        public void a(ArticleListView view) {
            view.hideError();
        }
    }

    /**
     * The list is passed as given to each view and to the command. Nothing in this class copies
     * it, so every view in b receives the same list object.
     */
    @Override
    public void showArticles(List<ListItem.Article> items) {
        SetArticleDataToAdapterCommand command = new SetArticleDataToAdapterCommand(items);
        a.a(command);
        if (b != null && !b.isEmpty()) {
            for (ArticleListView v : b) {
                v.showArticles(items);
            }
            a.b(command);
        }
    }

    public class SetArticleDataToAdapterCommand extends com.b.a.b.b_2<ArticleListView> {
        public final List<ListItem.Article> items;

        SetArticleDataToAdapterCommand(List<ListItem.Article> items) {
            // This command passes AddToEndStrategy, as do the bookmark and visited commands,
            // rather than the AddToEndSingleStrategy of the loading and error commands.
            super("setDataToAdapter", AddToEndStrategy.class);
            // Stores the caller's list reference, so if that list is modified after showArticles
            // returns, a later call to a passes the modified contents to the view.
            this.items = items;
        }

        @Override
        public void a(ArticleListView view) {
            view.showArticles(items);
        }
    }

    /**
     * Example: setBookmarked(42, true) creates a SetBookmarkedCommand holding articleId 42 and
     * bookmarked true. It calls setBookmarked(42, true) on each view in b, and the command's a
     * method later makes that same call.
     */
    @Override
    public void setBookmarked(int articleId, boolean bookmarked) {
        SetBookmarkedCommand command = new SetBookmarkedCommand(articleId, bookmarked);
        a.a(command);
        if (b != null && !b.isEmpty()) {
            for (ArticleListView v : b) {
                v.setBookmarked(articleId, bookmarked);
            }
            a.b(command);
        }
    }

    public class SetBookmarkedCommand extends com.b.a.b.b_2<ArticleListView> {
        public final int articleId;
        public final boolean bookmarked;

        SetBookmarkedCommand(int articleId, boolean bookmarked) {
            super("setBookmarked", AddToEndStrategy.class);
            this.articleId = articleId;
            this.bookmarked = bookmarked;
        }

        @Override
        public void a(ArticleListView view) {
            view.setBookmarked(articleId, bookmarked);
        }
    }

    /**
     * The interface method is setVisited, but the command class is SetViewedCommand, its tag is
     * setViewed and its field is viewed; all of these carry the same boolean argument.
     */
    @Override
    public void setVisited(int articleId, boolean viewed) {
        SetViewedCommand command = new SetViewedCommand(articleId, viewed);
        a.a(command);
        if (b != null && !b.isEmpty()) {
            for (ArticleListView v : b) {
                v.setVisited(articleId, viewed);
            }
            a.b(command);
        }
    }

    public class SetViewedCommand extends com.b.a.b.b_2<ArticleListView> {
        public final int articleId;
        public final boolean viewed;

        SetViewedCommand(int articleId, boolean viewed) {
            super("setViewed", AddToEndStrategy.class);
            this.articleId = articleId;
            this.viewed = viewed;
        }

        @Override
        public void a(ArticleListView view) {
            view.setVisited(articleId, viewed);
        }
    }

    /**
     * Takes the same ErrorSource type as showError but uses its own command class and the tag
     * showErrorToast, so the two error paths remain separate command types.
     */
    @Override
    public void showRefreshError(ErrorSource errorType) {
        ShowArticleErrorToastCommand command = new ShowArticleErrorToastCommand(errorType);
        a.a(command);
        if (b != null && !b.isEmpty()) {
            for (ArticleListView v : b) {
                v.showRefreshError(errorType);
            }
            a.b(command);
        }
    }

    public class ShowArticleErrorToastCommand extends com.b.a.b.b_2<ArticleListView> {
        public final ErrorSource errorType;

        ShowArticleErrorToastCommand(ErrorSource errorType) {
            // The toast, share, clear, layout and navigation commands pass
            // OneExecutionStateStrategy instead of AddToEndSingleStrategy or AddToEndStrategy.
            super("showErrorToast", OneExecutionStateStrategy.class);
            this.errorType = errorType;
        }

        @Override
        public void a(ArticleListView view) {
            view.showRefreshError(errorType);
        }
    }

    /**
     * The share text is forwarded unchanged, including null, to every view and into
     * ShowShareCommand.
     */
    @Override
    public void shareArticle(String text) {
        ShowShareCommand command = new ShowShareCommand(text);
        a.a(command);
        if (b != null && !b.isEmpty()) {
            for (ArticleListView v : b) {
                v.shareArticle(text);
            }
            a.b(command);
        }
    }

    public class ShowShareCommand extends com.b.a.b.b_2<ArticleListView> {
        public final String text;

        ShowShareCommand(String text) {
            super("showShare", OneExecutionStateStrategy.class);
            this.text = text;
        }

        @Override
        public void a(ArticleListView view) {
            view.shareArticle(text);
        }
    }

    /**
     * Carries no arguments, like showNoResults and hideError, so ClearArticleAdapterCommand has no
     * fields.
     */
    @Override
    public void clearArticles() {
        ClearArticleAdapterCommand command = new ClearArticleAdapterCommand();
        a.a(command);
        if (b != null && !b.isEmpty()) {
            for (ArticleListView v : b) {
                v.clearArticles();
            }
            a.b(command);
        }
    }

    public class ClearArticleAdapterCommand extends com.b.a.b.b_2<ArticleListView> {

        ClearArticleAdapterCommand() {
            super("clearAdapter", OneExecutionStateStrategy.class);
        }

        @Override
        public void a(ArticleListView view) {
            view.clearArticles();
        }
    }

    /**
     * Both arguments are forwarded unchanged, but the command stores isFilterApplied in a field
     * named enabled.
     */
    @Override
    public void setLayout(LayoutSize viewMode, boolean isFilterApplied) {
        UpdateViewModeCommand command = new UpdateViewModeCommand(viewMode, isFilterApplied);
        a.a(command);
        if (b != null && !b.isEmpty()) {
            for (ArticleListView v : b) {
                v.setLayout(viewMode, isFilterApplied);
            }
            a.b(command);
        }
    }

    public class UpdateViewModeCommand extends com.b.a.b.b_2<ArticleListView> {
        public final LayoutSize viewMode;
        /**
         * Holds the isFilterApplied argument from setLayout, despite its name.
         */
        public final boolean enabled;

        UpdateViewModeCommand(LayoutSize viewMode, boolean enabled) {
            super("updateViewMode", OneExecutionStateStrategy.class);
            this.viewMode = viewMode;
            this.enabled = enabled;
        }

        @Override
        public void a(ArticleListView view) {
            view.setLayout(viewMode, enabled);
        }
    }

    /**
     * Example: openArticle(7, false, 3) makes every view in b call openArticle(7, false, 3). The
     * command keeps articleId 7, fromBookmarks false and position 3, and its a method passes them
     * in that same order.
     */
    @Override
    public void openArticle(int articleId, boolean fromBookmarks, int position) {
        StartArticleActivityCommand command = new StartArticleActivityCommand(articleId, fromBookmarks, position);
        a.a(command);
        if (b != null && !b.isEmpty()) {
            for (ArticleListView v : b) {
                v.openArticle(articleId, fromBookmarks, position);
            }
            a.b(command);
        }
    }

    public class StartArticleActivityCommand extends com.b.a.b.b_2<ArticleListView> {
        public final int articleId;
        public final boolean fromBookmarks;
        public final int position;

        StartArticleActivityCommand(int articleId, boolean fromBookmarks, int position) {
            super("startArticleActivity", OneExecutionStateStrategy.class);
            this.articleId = articleId;
            this.fromBookmarks = fromBookmarks;
            this.position = position;
        }

        @Override
        public void a(ArticleListView view) {
            view.openArticle(articleId, fromBookmarks, position);
        }
    }

    /**
     * The url string is forwarded without any parsing or check to each view and into
     * StartInAppBrowserCommand.
     */
    @Override
    public void openUrl(String url) {
        StartInAppBrowserCommand command = new StartInAppBrowserCommand(url);
        a.a(command);
        if (b != null && !b.isEmpty()) {
            for (ArticleListView v : b) {
                v.openUrl(url);
            }
            a.b(command);
        }
    }

    public class StartInAppBrowserCommand extends com.b.a.b.b_2<ArticleListView> {
        public final String url;

        StartInAppBrowserCommand(String url) {
            super("startInAppBrowser", OneExecutionStateStrategy.class);
            this.url = url;
        }

        @Override
        public void a(ArticleListView view) {
            // Passes the stored url to openUrl exactly as it was given to the dispatcher.
            view.openUrl(url);
        }
    }
}
