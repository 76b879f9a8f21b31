package com.lanranix.articles;

import com.b.a.i;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides presenter for the news fragment
 */
public class ArticlePresenterProvider extends i<NewsFragment> {

    @Override
    public List<com.b.a.a.a_2<NewsFragment>> a() {
        // The list always holds exactly one binding, so a capacity of 1 is enough.
        List<com.b.a.a.a_2<NewsFragment>> presenterBindings = new ArrayList<>(1);
        presenterBindings.add(new ArticlePresenterBinding());

        return presenterBindings;
    }

    /**
     * Class, binding view and presenter class into presenter object
     */
    public class ArticlePresenterBinding extends com.b.a.a.a_2<NewsFragment> {

        public ArticlePresenterBinding() {
            // "presenter" is the name of the fragment field that a() assigns, and
            // ArticleListPresenter must match the cast made there.
            super("presenter", com.b.a.a.b_2.LOCAL, null, ArticleListPresenter.class);
        }

        @Override
        public void a(NewsFragment target, com.b.a.f presenter) {
            // Throws ClassCastException if the supplied presenter is not an ArticleListPresenter.
            target.presenter = (ArticleListPresenter) presenter;
        }

        @Override
        public com.b.a.f<?> b(NewsFragment target) {
            // Delegates to the fragment every time.
            return target.createPresenter();
        }
    }
}
