/*
 * Tells the MVP library how to fill SplashActivity's presenter field: one local binding obtains a
 * SplashPresenter from the activity's providePresenter and assigns it to that field.
 */
package com.lanranix.splash;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class SplashPresenterProvider extends PresenterBinder<SplashActivity> {

    @Override
    public List<PresenterField<SplashActivity>> getPresenterFields() {
        List<PresenterField<SplashActivity>> result = new ArrayList<>(1);

        result.add(new SplashPresenterBinding());

        return result;
    }

    public class SplashPresenterBinding extends PresenterField {

        public SplashPresenterBinding() {
            // The name presenter refers to the activity field that the typed bind assigns.
            super("presenter", PresenterType.LOCAL, null, SplashPresenter.class);
        }

        @Override
        public void bind(Object target, MvpPresenter presenter) {
            bind((SplashActivity) target, presenter);
        }

        @Override
        public MvpPresenter providePresenter(Object target) {
            // The cast routes to the typed overload below; without it this call would recurse into
            // itself.
            return providePresenter((SplashActivity) target);
        }

        public void bind(SplashActivity target, MvpPresenter presenter) {
            target.presenter = (SplashPresenter) presenter;
        }

        public MvpPresenter<?> providePresenter(SplashActivity target) {
            // Instance creation is delegated to the activity.
            return target.providePresenter();
        }
    }
}
