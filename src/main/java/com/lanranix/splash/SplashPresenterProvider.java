package com.lanranix.splash;

import com.b.a.i;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the presenter bindings for SplashActivity. Only one is added, so the initial capacity 1
 * is enough.
 */
public class SplashPresenterProvider extends i<SplashActivity> {

    @Override
    public List<com.b.a.a.a_2<SplashActivity>> a() {
        List<com.b.a.a.a_2<SplashActivity>> result = new ArrayList<>(1);

        result.add(new SplashPresenterBinding());

        return result;
    }

    /**
     * Ties the activity's presenter field to SplashPresenter, under the tag "presenter".
     */
    public class SplashPresenterBinding extends com.b.a.a.a_2 {

        public SplashPresenterBinding() {
            super("presenter", com.b.a.a.b_2.LOCAL, null, SplashPresenter.class);
        }

        @Override
        public void a(Object target, com.b.a.f presenter) {
            a((SplashActivity) target, presenter);
        }

        @Override
        public com.b.a.f b(Object target) {
            return a((SplashActivity) target);
        }

        /**
         * The cast is unchecked. A presenter of another class throws ClassCastException.
         */
        public void a(SplashActivity target, com.b.a.f presenter) {
            target.presenter = (SplashPresenter) presenter;
        }

        /**
         * Each call asks the activity's providePresenter for an instance.
         */
        public com.b.a.f<?> a(SplashActivity c) {
            return c.providePresenter();
        }
    }
}
