// Stand-in name for Moxy 1.5.5's com.arellomobile.mvp.viewstate.MvpViewState: field a is mViewCommands, field b is mViews.
package com.b.a.b;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.ViewCommands;

import java.util.Set;

public abstract class a_2<V extends MvpView> extends MvpViewState<V> {

    /** mViewCommands: a(cmd) is beforeApply, b(cmd) afterApply. */
    protected final Commands<V> a = new Commands<>();

    /** mViews, the same live set. */
    protected final Set<V> b;

    public a_2() {
        mViewCommands = a;
        b = mViews;
    }

    public static class Commands<V extends MvpView> extends ViewCommands<V> {

        public void a(ViewCommand<V> command) {
            beforeApply(command);
        }

        public void b(ViewCommand<V> command) {
            afterApply(command);
        }
    }
}
