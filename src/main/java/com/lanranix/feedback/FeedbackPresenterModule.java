/*
 * Tells the MVP library how to fill FeedbackActivity's one presenter field. getPresenterFields
 * returns a single binding. That binding's providePresenter asks the activity to build the
 * presenter through createPresenter, and its bind casts the result to FeedbackPresenter and writes
 * it into the activity's presenter field.
 */
package com.lanranix.feedback;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPresenterModule extends PresenterBinder<FeedbackActivity> {
    @Override
    public List<PresenterField<FeedbackActivity>> getPresenterFields() {
        List<PresenterField<FeedbackActivity>> bindings = new ArrayList<>(1);
        bindings.add(new FeedbackPresenterBinding());
        return bindings;
    }

    public class FeedbackPresenterBinding extends PresenterField {
        @Override
        public void bind(Object obj, MvpPresenter presenter) {
            setPresenter((FeedbackActivity) obj, presenter);
        }

        @Override
        public MvpPresenter providePresenter(Object obj) {
            return getPresenter((FeedbackActivity) obj);
        }

        public FeedbackPresenterBinding() {
            super("presenter", PresenterType.LOCAL, null, FeedbackPresenter.class);
        }

        public void setPresenter(FeedbackActivity target, MvpPresenter presenter) {
            // The cast throws ClassCastException if a presenter of another class arrives, so the
            // activity must produce a FeedbackPresenter, matching the class given to the
            // constructor.
            target.presenter = (FeedbackPresenter) presenter;
        }

        public MvpPresenter<?> getPresenter(FeedbackActivity target) {
            return target.createPresenter();
        }
    }
}
