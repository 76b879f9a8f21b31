package com.lanranix.articles;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides presenter for the news fragment
 */
public class ArticlePresenterProvider extends PresenterBinder<NewsFragment> {

    @Override
    public List<PresenterField<NewsFragment>> getPresenterFields() {
        // The list always holds exactly one binding, so a capacity of 1 is enough.
        List<PresenterField<NewsFragment>> presenterBindings = new ArrayList<>(1);
        presenterBindings.add(new ArticlePresenterBinding());

        return presenterBindings;
    }

    /**
     * Class, binding view and presenter class into presenter object
     */
    public class ArticlePresenterBinding extends PresenterField<NewsFragment> {

        public ArticlePresenterBinding() {
            // "presenter" is the name of the fragment field that bind assigns, and
            // ArticleListPresenter must match the cast made there.
            super("presenter", PresenterType.LOCAL, null, ArticleListPresenter.class);
        }

        @Override
        public void bind(NewsFragment target, MvpPresenter presenter) {
            // Throws ClassCastException if the supplied presenter is not an ArticleListPresenter.
            target.presenter = (ArticleListPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(NewsFragment target) {
            // Delegates to the fragment every time.
            return target.createPresenter();
        }
    }
}
