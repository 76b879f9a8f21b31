/*
 * Supplies a new EventsViewState on every getViewState call, so callers never share one state
 * object.
 */
package com.lanranix.events2;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class EventsViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new EventsViewState();
    }

}
