package com.lanranix.bookmarks;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Provides the view state for the bookmarks screen.
 */
public class BookmarksComponent extends ViewStateProvider {

    /**
     * Builds a new BookmarksViewProxy on every call, so no instance is shared between calls.
     */
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new BookmarksViewProxy();
    }

}
