package com.lanranix.article;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Provides the view state for the article screen.
 */
public class ArticleComponent extends ViewStateProvider {

    /**
     * Builds a new ArticleViewProxy on every call, so no instance is shared between calls.
     */
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ArticleViewProxy();
    }

}
