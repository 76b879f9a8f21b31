/*
 * Supplies the article list's view state, returning a new ArticleViewDispatcher on every
 * getViewState call.
 */
package com.lanranix.articles;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class ArticlePresenterFactory extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ArticleViewDispatcher();
    }
}
