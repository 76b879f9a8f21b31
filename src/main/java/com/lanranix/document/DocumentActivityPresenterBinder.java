package com.lanranix.document;

import com.b.a.a.a_2;
import com.b.a.a.b_2;
import com.b.a.f;
import com.b.a.i;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies a single binder, for the "presenter" field of DocumentActivity.
 */
public class DocumentActivityPresenterBinder extends i<DocumentActivity> {

    @Override
    public List<a_2<DocumentActivity>> a() {
        List<a_2<DocumentActivity>> binders = new ArrayList<>(1);

        binders.add(new DocumentPresenterBinder());

        return binders;
    }

    public class DocumentPresenterBinder extends a_2<DocumentActivity> {

        public DocumentPresenterBinder() {
            super("presenter", b_2.LOCAL, null, DocumentPresenter.class);
        }

        @Override
        public void a(DocumentActivity target, f presenter) {
            // Throws ClassCastException unless the presenter passed in is a DocumentPresenter.
            target.presenter = (DocumentPresenter) presenter;
        }

        @Override
        public f<?> b(DocumentActivity target) {
            // The activity's own createPresenter supplies the instance.
            return target.createPresenter();
        }

    }

}
