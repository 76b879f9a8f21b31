package com.lanranix.article;

import com.b.a.b.a_2;
import com.b.a.h;
import com.b.a.l;

/**
 * Provides the view state for the article screen.
 */
public class ArticleComponent extends l {

    /**
     * Builds a new ArticleViewProxy on every call, so no instance is shared between calls.
     */
    @Override
    public a_2<? extends h> a() {
        return new ArticleViewProxy();
    }

}
