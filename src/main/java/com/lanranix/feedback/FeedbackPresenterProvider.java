package com.lanranix.feedback;

import com.b.a.h;
import com.b.a.l;
import com.b.a.b.a_2;

public class FeedbackPresenterProvider extends l {
    @Override
    public a_2<? extends h> a() {
        // Builds a new FeedbackPresenter2 on every call, with no caching here.
        return new FeedbackPresenter2();
    }
}
