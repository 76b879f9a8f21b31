/*
 * Tells the MVP library how to fill DocumentActivity's presenter field: one field binder registers
 * a LOCAL presenter of class DocumentPresenter, gets the instance from the activity's
 * createPresenter and assigns it back to target.presenter.
 */
package com.lanranix.document;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class DocumentActivityPresenterBinder extends PresenterBinder<DocumentActivity> {

    @Override
    public List<PresenterField<DocumentActivity>> getPresenterFields() {
        List<PresenterField<DocumentActivity>> binders = new ArrayList<>(1);

        binders.add(new DocumentPresenterBinder());

        return binders;
    }

    public class DocumentPresenterBinder extends PresenterField<DocumentActivity> {

        public DocumentPresenterBinder() {
            // The strings and type passed here describe the field to the library; "presenter" and
            // DocumentPresenter.class must match the activity field and the cast in bind.
            super("presenter", PresenterType.LOCAL, null, DocumentPresenter.class);
        }

        @Override
        public void bind(DocumentActivity target, MvpPresenter presenter) {
            // The cast needs a DocumentPresenter; a presenter of any other class raises
            // ClassCastException here.
            target.presenter = (DocumentPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(DocumentActivity target) {
            return target.createPresenter();
        }

    }

}
