/*
 * Gives the MVP library one binding for BookmarksFragment's presenter field. providePresenter asks
 * the fragment's createPresenter for a presenter, and bind stores a presenter in the fragment's
 * presenter field.
 */
package com.lanranix.bookmarks;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the presenter field of BookmarksFragment
 */
public class BookmarksActivityInjector extends PresenterBinder<BookmarksFragment> {

    @Override
    public List<PresenterField<BookmarksFragment>> getPresenterFields() {
        // Each call builds a new list holding one new binding.
        List<PresenterField<BookmarksFragment>> injectors = new ArrayList<>(1);

        injectors.add(new BookmarksPresenterBinding());

        return injectors;
    }

    public class BookmarksPresenterBinding extends PresenterField {


        @Override
        public void bind(Object object, MvpPresenter presenter) {
            // Throws ClassCastException when the object is not a BookmarksFragment.
            setPresenter((BookmarksFragment) object, presenter);
        }

        @Override
        public MvpPresenter providePresenter(Object object) {
            return getPresenter((BookmarksFragment) object);
        }

        public BookmarksPresenterBinding() {
            super("presenter", PresenterType.LOCAL, null,
                    BookmarksPresenter.class);
        }

        public void setPresenter(BookmarksFragment object, MvpPresenter presenter) {
            // Any presenter that is not a BookmarksPresenter fails this cast. The direct field
            // write needs presenter to be non-private.
            object.presenter = (BookmarksPresenter) presenter;
        }

        public MvpPresenter<?> getPresenter(BookmarksFragment object) {
            // Nothing is cached: every call reaches createPresenter.
            return object.createPresenter();
        }
    }
}
