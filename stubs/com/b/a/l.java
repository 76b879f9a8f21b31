// Stand-in name for Moxy 1.5.5's com.arellomobile.mvp.ViewStateProvider; a() is getViewState().
package com.b.a;

import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public abstract class l extends ViewStateProvider {

    /** getViewState. */
    public abstract com.b.a.b.a_2<? extends h> a();

    @Override
    public MvpViewState getViewState() {
        return a();
    }
}
