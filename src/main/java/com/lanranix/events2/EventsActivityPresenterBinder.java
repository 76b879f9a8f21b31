package com.lanranix.events2;

import com.b.a.a.a_2;
import com.b.a.a.b_2;
import com.b.a.f;
import com.b.a.i;

import java.util.ArrayList;
import java.util.List;

/**
 * Despite the name, the target is GamesFragment. One binder is supplied, for its "presenter"
 * field.
 */
public class EventsActivityPresenterBinder extends i<GamesFragment> {

    @Override
    public List<a_2<GamesFragment>> a() {
        List<a_2<GamesFragment>> binders = new ArrayList<>(1);

        binders.add(new EventsPresenterBinder());

        return binders;
    }

    public class EventsPresenterBinder extends a_2<GamesFragment> {

        public EventsPresenterBinder() {
            super("presenter", b_2.LOCAL, null, EventsPresenter.class);
        }

        @Override
        public void a(GamesFragment target, f presenter) {
            // Throws ClassCastException unless the presenter passed in is an EventsPresenter.
            target.presenter = (EventsPresenter) presenter;
        }

        @Override
        public f<?> b(GamesFragment target) {
            // The fragment's own createPresenter supplies the instance.
            return target.createPresenter();
        }

    }

}
