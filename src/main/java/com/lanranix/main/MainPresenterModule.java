/*
 * Describes MainActivity's single presenter field to the MVP library through one binding. The
 * binding creates the presenter by calling the activity's own createPresenter, then stores it,
 * cast to MainPresenter, in the activity's presenter field.
 */
package com.lanranix.main;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class MainPresenterModule extends PresenterBinder<MainActivity> {
    @Override
    public List<PresenterField<MainActivity>> getPresenterFields() {
        List<PresenterField<MainActivity>> bindings = new ArrayList<>(1);
        bindings.add(new MainPresenterBinding());
        return bindings;
    }

    public class MainPresenterBinding extends PresenterField {
        @Override
        public void bind(Object obj, MvpPresenter presenter) {
            setPresenter((MainActivity) obj, presenter);
        }

        @Override
        public MvpPresenter providePresenter(Object obj) {
            return getPresenter((MainActivity) obj);
        }

        public MainPresenterBinding() {
            // Names the target field "presenter" with PresenterType.LOCAL, and declares
            // MainPresenter as the class the binding deals in.
            super("presenter", PresenterType.LOCAL, null, MainPresenter.class);
        }

        public void setPresenter(MainActivity target, MvpPresenter presenter) {
            // The cast fails with ClassCastException unless the presenter is a MainPresenter.
            target.presenter = (MainPresenter) presenter;
        }

        public MvpPresenter<?> getPresenter(MainActivity target) {
            return target.createPresenter();
        }
    }
}
