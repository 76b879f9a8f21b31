package com.lanranix.events;

import com.b.a.i;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides presenter for Events activity
 */
public class EventsPresenterProvider extends i<EventsActivity> {

    @Override
    public List<com.b.a.a.a_2<EventsActivity>> a() {
        // The list always holds exactly one binding, so a capacity of 1 is enough.
        List<com.b.a.a.a_2<EventsActivity>> presenterBindings = new ArrayList<>(1);
        presenterBindings.add(new EventsPresenterBinding());

        return presenterBindings;
    }

    /**
     * Class, binding view and presenter class into presenter object
     */
    public class EventsPresenterBinding extends com.b.a.a.a_2<EventsActivity> {

        public EventsPresenterBinding() {
            // "presenter" is the name of the activity field that a() assigns, and
            // EventListPresenter must match the cast made there.
            super("presenter", com.b.a.a.b_2.LOCAL, null, EventListPresenter.class);
        }

        @Override
        public void a(EventsActivity target, com.b.a.f presenter) {
            // Throws ClassCastException if the supplied presenter is not an EventListPresenter.
            target.presenter = (EventListPresenter) presenter;
        }

        @Override
        public com.b.a.f<?> b(EventsActivity target) {
            // Delegates to the activity every time.
            return target.createPresenter();
        }
    }
}
