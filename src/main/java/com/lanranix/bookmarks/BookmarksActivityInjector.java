package com.lanranix.bookmarks;

import com.b.a.a.a_2;
import com.b.a.a.b_2;
import com.b.a.f;
import com.b.a.i;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the presenter field of BookmarksFragment
 */
public class BookmarksActivityInjector extends i<BookmarksFragment> {

    /**
     * Returns exactly one binding, for the presenter field. A new list and a new binding are built
     * on every call.
     */
    @Override
    public List<com.b.a.a.a_2<BookmarksFragment>> a() {
        List<com.b.a.a.a_2<BookmarksFragment>> injectors = new ArrayList<>(1);

        injectors.add(new BookmarksPresenterBinding());

        return injectors;
    }

    public class BookmarksPresenterBinding extends a_2 {


        /**
         * Throws ClassCastException unless object is a BookmarksFragment and presenter is a
         * BookmarksPresenter.
         */
        @Override
        public void a(Object object, f presenter) {
            setPresenter((BookmarksFragment) object, presenter);
        }

        @Override
        public f b(Object object) {
            return getPresenter((BookmarksFragment) object);
        }

        public BookmarksPresenterBinding() {
            super("presenter", b_2.LOCAL, null,
                    BookmarksPresenter.class);
        }

        /**
         * The field is assigned directly, so BookmarksFragment.presenter must stay visible to this
         * package.
         */
        public void setPresenter(BookmarksFragment object, f presenter) {
            object.presenter = (BookmarksPresenter) presenter;
        }

        public f<?> getPresenter(BookmarksFragment object) {
            return object.createPresenter();
        }
    }
}
