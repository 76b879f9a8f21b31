/*
 * Supplies a new DocumentViewState on every getViewState call, so callers never share one state
 * object.
 */
package com.lanranix.document;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class DocumentViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new DocumentViewState();
    }

}
