// Stand-in name for Moxy 1.5.5's com.arellomobile.mvp.PresenterBinder; a() is getPresenterFields().
package com.b.a;

import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;

import java.util.ArrayList;
import java.util.List;

public abstract class i<T> extends PresenterBinder<T> {

    /** getPresenterFields. */
    public abstract List<com.b.a.a.a_2<T>> a();

    @Override
    public List<PresenterField<T>> getPresenterFields() {
        return new ArrayList<PresenterField<T>>(a());
    }
}
