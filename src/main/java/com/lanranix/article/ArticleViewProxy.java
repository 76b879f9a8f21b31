/*
 * Stands in as the ArticleView that a presenter talks to. Each of the six view calls builds a
 * command holding its arguments and passes it to a.a. It then forwards the call to every view in b
 * and passes the same command to a.b. Every command's a method repeats its view call with the
 * stored values, so a command can be applied to a view long after it was built. The command
 * classes are inner classes, so each instance also keeps a reference to this proxy.
 */
package com.lanranix.article;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.b.a.b.a_2;
import com.b.a.b.b_2;
import com.lanranix.base.ErrorSource;

/**
 * View state that stores commands and replays them to attached article views
 */
public class ArticleViewProxy extends a_2<ArticleView> implements ArticleView {

    @Override
    public void showProgress(boolean show) {
        ShowProgressBarCommand command = new ShowProgressBarCommand(show);
        // a.a gets the command before b is checked, so the command is handed over even when no
        // view is present.
        a.a(command);

        // When b is null or empty, the method returns early and a.b is never called for this
        // command. Every method below has the same shape.
        if (this.b == null || this.b.isEmpty()) {
            return;
        }

        for (ArticleView view : this.b) {
            view.showProgress(show);
        }

        // a.b runs only after every view in b has taken the call; if a view throws, a.b is
        // skipped.
        a.b(command);
    }

    /**
     * Holds the flag for replay. Its name string is "showProgressBar", not the view method's name
     * showProgress.
     */
    public class ShowProgressBarCommand extends b_2<ArticleView> {
        public final boolean show;

        ShowProgressBarCommand(boolean show) {
            // showProgressBar, showError, hideError and setArticleUrl pass
            // AddToEndSingleStrategy.class here. showShare and startInAppBrowser pass
            // OneExecutionStateStrategy.class.
            super("showProgressBar", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public void a(ArticleView viewImplementation) {
            viewImplementation.showProgress(show);
        }
    }

    @Override
    public void showError(ErrorSource errorSource) {
        // errorSource is stored in the field errorType and replayed to showError as is, null
        // included.
        ShowErrorCommand command = new ShowErrorCommand(errorSource);
        a.a(command);

        if (this.b == null || this.b.isEmpty()) {
            return;
        }

        for (ArticleView view : this.b) {
            view.showError(errorSource);
        }

        a.b(command);
    }

    public class ShowErrorCommand extends b_2<ArticleView> {
        public final ErrorSource errorType;

        ShowErrorCommand(ErrorSource errorSource) {
            super("showError", AddToEndSingleStrategy.class);
            this.errorType = errorSource;
        }

        @Override
        public void a(ArticleView viewImplementation) {
            viewImplementation.showError(errorType);
        }
    }

    @Override
    public void showContent() {
        // showContent is recorded as a HideErrorCommand named "hideError", and that command's
        // replay calls showContent.
        HideErrorCommand command = new HideErrorCommand();
        a.a(command);

        if (this.b == null || this.b.isEmpty()) {
            return;
        }

        for (ArticleView view : this.b) {
            view.showContent();
        }

        a.b(command);
    }

    public class HideErrorCommand extends b_2<ArticleView> {
        HideErrorCommand() {
            super("hideError", AddToEndSingleStrategy.class);
        }

        @Override
        public void a(ArticleView viewImplementation) {
            viewImplementation.showContent();
        }
    }

    /**
     * The URL is kept as SetArticleUrlCommand.url, and its replay passes it back to setArticleUrl
     * unchanged, null included.
     */
    @Override
    public void setArticleUrl(String url) {
        SetArticleUrlCommand command = new SetArticleUrlCommand(url);
        a.a(command);

        if (this.b == null || this.b.isEmpty()) {
            return;
        }

        for (ArticleView view : this.b) {
            view.setArticleUrl(url);
        }

        a.b(command);
    }

    public class SetArticleUrlCommand extends b_2<ArticleView> {
        public final String url;

        SetArticleUrlCommand(String url) {
            super("setArticleUrl", AddToEndSingleStrategy.class);
            this.url = url;
        }

        @Override
        public void a(ArticleView viewImplementation) {
            viewImplementation.setArticleUrl(url);
        }
    }

    @Override
    public void share(String text) {
        // The share text is kept in ShowShareCommand under the name "showShare" and handed
        // unchanged to share on replay.
        ShowShareCommand command = new ShowShareCommand(text);
        a.a(command);

        if (this.b == null || this.b.isEmpty()) {
            return;
        }

        for (ArticleView view : this.b) {
            view.share(text);
        }

        a.b(command);
    }

    public class ShowShareCommand extends b_2<ArticleView> {
        public final String text;

        ShowShareCommand(String text) {
            super("showShare", OneExecutionStateStrategy.class);
            this.text = text;
        }

        @Override
        public void a(ArticleView viewImplementation) {
            viewImplementation.share(text);
        }
    }

    @Override
    public void openLink(String url) {
        // openLink is recorded as a StartInAppBrowserCommand named "startInAppBrowser"; its replay
        // calls openLink with the same url, null included.
        StartInAppBrowserCommand command = new StartInAppBrowserCommand(url);
        a.a(command);

        if (this.b == null || this.b.isEmpty()) {
            return;
        }

        for (ArticleView view : this.b) {
            view.openLink(url);
        }

        a.b(command);
    }

    public class StartInAppBrowserCommand extends b_2<ArticleView> {
        public final String url;

        StartInAppBrowserCommand(String url) {
            super("startInAppBrowser", OneExecutionStateStrategy.class);
            this.url = url;
        }

        @Override
        public void a(ArticleView viewImplementation) {
            viewImplementation.openLink(url);
        }
    }

}
