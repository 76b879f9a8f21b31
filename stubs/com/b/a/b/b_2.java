// Stand-in name for Moxy 1.5.5's com.arellomobile.mvp.viewstate.ViewCommand; a(view) is apply(view).
package com.b.a.b;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.StateStrategy;

public abstract class b_2<V extends MvpView> extends ViewCommand<V> {

    protected b_2(String tag, Class<? extends StateStrategy> stateStrategyType) {
        super(tag, stateStrategyType);
    }

    /** apply. */
    public abstract void a(V view);

    @Override
    public void apply(V view) {
        a(view);
    }
}
