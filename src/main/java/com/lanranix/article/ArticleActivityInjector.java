/*
 * Lets the MVP library fill ArticleActivity's presenter field. getPresenterFields returns a single
 * binding: its providePresenter gets a presenter from the activity's createPresenter, and its bind
 * writes a given presenter into the activity's presenter field.
 */
package com.lanranix.article;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the presenter field of ArticleActivity
 */
public class ArticleActivityInjector extends PresenterBinder<ArticleActivity> {

    @Override
    public List<PresenterField<ArticleActivity>> getPresenterFields() {
        // A new list and a new binding are built on each call.
        List<PresenterField<ArticleActivity>> injectors = new ArrayList<>(1);

        injectors.add(new ArticlePresenterBinding());

        return injectors;
    }

    public class ArticlePresenterBinding extends PresenterField {


        @Override
        public void bind(Object object, MvpPresenter presenter) {
            // Throws ClassCastException when the object is not an ArticleActivity.
            setPresenter((ArticleActivity) object, presenter);
        }

        @Override
        public MvpPresenter providePresenter(Object object) {
            return getPresenter((ArticleActivity) object);
        }

        public ArticlePresenterBinding() {
            super("presenter", PresenterType.LOCAL, null,
                    ArticlePresenter.class);
        }

        public void setPresenter(ArticleActivity object, MvpPresenter presenter) {
            // A presenter of any other type fails this cast with ClassCastException. The field is
            // written directly, so it cannot be private.
            object.presenter = (ArticlePresenter) presenter;
        }

        public MvpPresenter<?> getPresenter(ArticleActivity object) {
            // createPresenter runs again on each call; nothing is cached here.
            return object.createPresenter();
        }
    }
}
