package com.lanranix.events;

import com.b.a.h;
import com.b.a.l;

/**
 * Provides the view state for the events screen
 */
public class EventsPresenterFactory extends l {
    @Override
    public com.b.a.b.a_2<? extends h> a() {
        // Returns a new dispatcher on every call, so no instance is shared.
        return new EventsViewDispatcher();
    }
}
