package com.lanranix.articles;

import com.b.a.h;
import com.b.a.l;

public class ArticlePresenterFactory extends l {
    @Override
    public com.b.a.b.a_2<? extends h> a() {
        // Returns a new dispatcher on every call, so no instance is shared.
        return new ArticleViewDispatcher();
    }
}
