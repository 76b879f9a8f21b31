package com.lanranix.settings;

import com.b.a.i;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the presenter bindings for SettingsActivity. Exactly one is added, so the list is sized
 * 1.
 */
public class SettingsPresenterProvider extends i<SettingsActivity> {
    @Override
    public List<com.b.a.a.a_2<SettingsActivity>> a() {
        List<com.b.a.a.a_2<SettingsActivity>> result = new ArrayList<>(1);

        result.add(new SettingsPresenterBinding());

        return result;
    }

    /**
     * Ties the activity's presenter field to SettingsPresenter, under the tag "presenter".
     */
    public class SettingsPresenterBinding extends com.b.a.a.a_2 {

        public SettingsPresenterBinding() {
            super("presenter", com.b.a.a.b_2.LOCAL, null, SettingsPresenter.class);
        }

        @Override
        public void a(Object target, com.b.a.f presenter) {
            a((SettingsActivity) target, presenter);
        }

        @Override
        public com.b.a.f b(Object target) {
            return a((SettingsActivity) target);
        }

        /**
         * The cast is unchecked. A presenter of any other class throws ClassCastException here.
         */
        public void a(SettingsActivity target, com.b.a.f presenter) {
            target.presenter = (SettingsPresenter) presenter;
        }

        /**
         * Each call asks the activity's createPresenter for an instance.
         */
        public com.b.a.f<?> a(SettingsActivity c) {
            return c.createPresenter();
        }
    }
}
