// Stand-in name for adapterdelegates3 3.1.0's ListDelegationAdapter: field a is delegatesManager, field b items, plus obfuscated RecyclerView notify calls.
package com.c.a;

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter;

import java.util.List;

public class f<T extends List<?>> extends ListDelegationAdapter<T> {

    /** delegatesManager. */
    protected final Manager<T> a;

    /** items, as last given to a(items). */
    protected T b;

    public f() {
        this(new Manager<T>());
    }

    private f(Manager<T> manager) {
        super(manager);
        a = manager;
    }

    /** setItems. */
    public void a(T items) {
        setItems(items);
        b = items;
    }

    /** notifyItemRangeInserted. */
    public void a(int positionStart, int itemCount) {
        notifyItemRangeInserted(positionStart, itemCount);
    }

    /** notifyItemInserted. */
    public void c(int position) {
        notifyItemInserted(position);
    }

    /** notifyItemRemoved. */
    public void d(int position) {
        notifyItemRemoved(position);
    }

    /** notifyDataSetChanged. */
    public void f() {
        notifyDataSetChanged();
    }

    public static class Manager<T> extends AdapterDelegatesManager<T> {

        /** addDelegate. */
        public Manager<T> a(AdapterDelegate<T> delegate) {
            addDelegate(delegate);
            return this;
        }

        /** setFallbackDelegate. */
        public Manager<T> b(AdapterDelegate<T> delegate) {
            setFallbackDelegate(delegate);
            return this;
        }
    }
}
