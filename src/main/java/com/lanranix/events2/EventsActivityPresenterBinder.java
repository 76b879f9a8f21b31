/*
 * Tells the MVP library how to fill GamesFragment's presenter field: one field binder registers a
 * LOCAL presenter of class EventsPresenter, obtains it from the fragment's createPresenter and
 * assigns it to target.presenter.
 */
package com.lanranix.events2;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class EventsActivityPresenterBinder extends PresenterBinder<GamesFragment> {

    @Override
    public List<PresenterField<GamesFragment>> getPresenterFields() {
        List<PresenterField<GamesFragment>> binders = new ArrayList<>(1);

        binders.add(new EventsPresenterBinder());

        return binders;
    }

    public class EventsPresenterBinder extends PresenterField<GamesFragment> {

        public EventsPresenterBinder() {
            super("presenter", PresenterType.LOCAL, null, EventsPresenter.class);
        }

        @Override
        public void bind(GamesFragment target, MvpPresenter presenter) {
            // The cast needs an EventsPresenter; a presenter of any other class raises
            // ClassCastException here.
            target.presenter = (EventsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(GamesFragment target) {
            return target.createPresenter();
        }

    }

}
