package com.lanranix.main;

import com.b.a.f;
import com.b.a.i;
import com.b.a.a.a_2;
import com.b.a.a.b_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies exactly one binding, the one that fills MainActivity.presenter.
 */
public class MainPresenterModule extends i<MainActivity> {
    @Override
    public List<a_2<MainActivity>> a() {
        List<a_2<MainActivity>> bindings = new ArrayList<>(1);
        bindings.add(new MainPresenterBinding());
        return bindings;
    }

    public class MainPresenterBinding extends a_2 {
        @Override
        public void a(Object obj, f presenter) {
            // The cast throws ClassCastException if obj is not a MainActivity.
            setPresenter((MainActivity) obj, presenter);
        }

        @Override
        public f b(Object obj) {
            return getPresenter((MainActivity) obj);
        }

        public MainPresenterBinding() {
            // The name "presenter" matches the field setPresenter writes, and the class matches
            // its cast.
            super("presenter", b_2.LOCAL, null, MainPresenter.class);
        }

        public void setPresenter(MainActivity target, f presenter) {
            target.presenter = (MainPresenter) presenter;
        }

        public f<?> getPresenter(MainActivity target) {
            // Nothing is cached here; the activity decides what each call returns.
            return target.createPresenter();
        }
    }
}
