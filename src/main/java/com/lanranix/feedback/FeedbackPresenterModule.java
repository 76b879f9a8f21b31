package com.lanranix.feedback;

import com.b.a.f;
import com.b.a.i;
import com.b.a.a.a_2;
import com.b.a.a.b_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies exactly one binding, the one that fills FeedbackActivity.presenter.
 */
public class FeedbackPresenterModule extends i<FeedbackActivity> {
    @Override
    public List<a_2<FeedbackActivity>> a() {
        List<a_2<FeedbackActivity>> bindings = new ArrayList<>(1);
        bindings.add(new FeedbackPresenterBinding());
        return bindings;
    }

    public class FeedbackPresenterBinding extends a_2 {
        @Override
        public void a(Object obj, f presenter) {
            // The cast throws ClassCastException if obj is not a FeedbackActivity.
            setPresenter((FeedbackActivity) obj, presenter);
        }

        @Override
        public f b(Object obj) {
            return getPresenter((FeedbackActivity) obj);
        }

        public FeedbackPresenterBinding() {
            // The name "presenter" matches the field setPresenter writes, and the class matches
            // its cast.
            super("presenter", b_2.LOCAL, null, FeedbackPresenter.class);
        }

        public void setPresenter(FeedbackActivity target, f presenter) {
            target.presenter = (FeedbackPresenter) presenter;
        }

        public f<?> getPresenter(FeedbackActivity target) {
            // Nothing is cached here; the activity decides what each call returns.
            return target.createPresenter();
        }
    }
}
