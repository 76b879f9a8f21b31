package com.lanranix.article;

import com.b.a.a.a_2;
import com.b.a.a.b_2;
import com.b.a.f;
import com.b.a.i;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the presenter field of ArticleActivity
 */
public class ArticleActivityInjector extends i<ArticleActivity> {

    /**
     * Returns exactly one binding, for the presenter field. A new list and a new binding are built
     * on every call.
     */
    @Override
    public List<com.b.a.a.a_2<ArticleActivity>> a() {
        List<com.b.a.a.a_2<ArticleActivity>> injectors = new ArrayList<>(1);

        injectors.add(new ArticlePresenterBinding());

        return injectors;
    }

    public class ArticlePresenterBinding extends a_2 {


        /**
         * Throws ClassCastException unless object is an ArticleActivity and presenter is an
         * ArticlePresenter.
         */
        @Override
        public void a(Object object, f presenter) {
            setPresenter((ArticleActivity) object, presenter);
        }

        @Override
        public f b(Object object) {
            return getPresenter((ArticleActivity) object);
        }

        public ArticlePresenterBinding() {
            super("presenter", b_2.LOCAL, null,
                    ArticlePresenter.class);
        }

        /**
         * The field is assigned directly, so ArticleActivity.presenter must stay visible to this
         * package.
         */
        public void setPresenter(ArticleActivity object, f presenter) {
            object.presenter = (ArticlePresenter) presenter;
        }

        public f<?> getPresenter(ArticleActivity object) {
            return object.createPresenter();
        }
    }
}
