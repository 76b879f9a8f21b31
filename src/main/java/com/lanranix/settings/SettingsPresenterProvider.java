/*
 * Tells the MVP library how to fill SettingsActivity's presenter field: a single local binding
 * asks the activity to create a SettingsPresenter and stores the result in that field.
 */
package com.lanranix.settings;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class SettingsPresenterProvider extends PresenterBinder<SettingsActivity> {
    @Override
    public List<PresenterField<SettingsActivity>> getPresenterFields() {
        // A new one-element list is built on each call.
        List<PresenterField<SettingsActivity>> result = new ArrayList<>(1);

        result.add(new SettingsPresenterBinding());

        return result;
    }

    public class SettingsPresenterBinding extends PresenterField {

        public SettingsPresenterBinding() {
            super("presenter", PresenterType.LOCAL, null, SettingsPresenter.class);
        }

        @Override
        public void bind(Object target, MvpPresenter presenter) {
            // Casting selects the typed overload below rather than recursing here; a target of
            // another type throws ClassCastException.
            bind((SettingsActivity) target, presenter);
        }

        @Override
        public MvpPresenter providePresenter(Object target) {
            return providePresenter((SettingsActivity) target);
        }

        public void bind(SettingsActivity target, MvpPresenter presenter) {
            // A presenter that is not a SettingsPresenter fails this cast.
            target.presenter = (SettingsPresenter) presenter;
        }

        public MvpPresenter<?> providePresenter(SettingsActivity target) {
            return target.createPresenter();
        }
    }
}
