// Stand-in name for Moxy 1.5.5's com.arellomobile.mvp.presenter.PresenterField; a(target, p) is bind, b(target) providePresenter.
package com.b.a.a;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

public abstract class a_2<T> extends PresenterField<T> {

    protected a_2(String tag, b_2 type, String presenterId, Class<? extends MvpPresenter<?>> presenterClass) {
        super(tag, PresenterType.valueOf(type.name()), presenterId, presenterClass);
    }

    /** bind. */
    public abstract void a(T target, com.b.a.f presenter);

    /** providePresenter. */
    public abstract com.b.a.f<?> b(T target);

    @Override
    public void bind(T target, MvpPresenter presenter) {
        a(target, (com.b.a.f) presenter);
    }

    @Override
    public MvpPresenter<?> providePresenter(T target) {
        return b(target);
    }
}
