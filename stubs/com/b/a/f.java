// Stand-in name for Moxy 1.5.5's com.arellomobile.mvp.MvpPresenter, with its obfuscated hooks a()/a(V)/b(V)/c()/f().
package com.b.a;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.MvpView;

public abstract class f<V extends MvpView> extends MvpPresenter<V> {

    // Moxy calls the real names; each hands on to the obfuscated one, which subclasses override.
    @Override
    protected void onFirstViewAttach() {
        a();
    }

    @Override
    public void attachView(V view) {
        a(view);
    }

    @Override
    public void detachView(V view) {
        b(view);
    }

    @Override
    public void onDestroy() {
        f();
    }

    /** onFirstViewAttach. */
    protected void a() {
    }

    /** attachView. */
    public void a(V view) {
        super.attachView(view);
    }

    /** detachView. */
    public void b(V view) {
        super.detachView(view);
    }

    /** getViewState. */
    public V c() {
        return getViewState();
    }

    /** onDestroy. */
    public void f() {
        super.onDestroy();
    }
}
