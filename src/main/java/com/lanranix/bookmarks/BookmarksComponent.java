package com.lanranix.bookmarks;

import com.b.a.b.a_2;
import com.b.a.h;
import com.b.a.l;

/**
 * Provides the view state for the bookmarks screen.
 */
public class BookmarksComponent extends l {

    /**
     * Builds a new BookmarksViewProxy on every call, so no instance is shared between calls.
     */
    @Override
    public a_2<? extends h> a() {
        return new BookmarksViewProxy();
    }

}
