package com.lanranix.events;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides presenter for Events activity
 */
public class EventsPresenterProvider extends PresenterBinder<EventsActivity> {

    @Override
    public List<PresenterField<EventsActivity>> getPresenterFields() {
        // The list always holds exactly one binding, so a capacity of 1 is enough.
        List<PresenterField<EventsActivity>> presenterBindings = new ArrayList<>(1);
        presenterBindings.add(new EventsPresenterBinding());

        return presenterBindings;
    }

    /**
     * Class, binding view and presenter class into presenter object
     */
    public class EventsPresenterBinding extends PresenterField<EventsActivity> {

        public EventsPresenterBinding() {
            // "presenter" is the name of the activity field that bind assigns, and
            // EventListPresenter must match the cast made there.
            super("presenter", PresenterType.LOCAL, null, EventListPresenter.class);
        }

        @Override
        public void bind(EventsActivity target, MvpPresenter presenter) {
            // Throws ClassCastException if the supplied presenter is not an EventListPresenter.
            target.presenter = (EventListPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(EventsActivity target) {
            // Delegates to the activity every time.
            return target.createPresenter();
        }
    }
}
