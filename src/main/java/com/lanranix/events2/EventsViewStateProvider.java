package com.lanranix.events2;

import com.b.a.h;
import com.b.a.l;

public class EventsViewStateProvider extends l {

    @Override
    public com.b.a.b.a_2<? extends h> a() {
        // Each call returns a new EventsViewState, and none is shared.
        return new EventsViewState();
    }

}
