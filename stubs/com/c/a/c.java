// Stand-in name for adapterdelegates3 3.1.0's AbsListItemAdapterDelegate: a(item, items, pos) isForViewType, b(parent) onCreateViewHolder, a(item, holder, payloads) onBindViewHolder.
package com.c.a;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.hannesdorfmann.adapterdelegates3.AbsListItemAdapterDelegate;

import java.util.List;

public abstract class c<I extends T, T, VH extends RecyclerView.ViewHolder> extends AbsListItemAdapterDelegate<I, T, VH> {

    /** isForViewType. */
    protected abstract boolean a(T item, List<T> items, int position);

    /** onCreateViewHolder. */
    protected abstract VH b(ViewGroup parent);

    /** onBindViewHolder. */
    protected abstract void a(I item, VH holder, List<Object> payloads);

    @Override
    protected boolean isForViewType(T item, List<T> items, int position) {
        return a(item, items, position);
    }

    @Override
    protected VH onCreateViewHolder(ViewGroup parent) {
        return b(parent);
    }

    @Override
    protected void onBindViewHolder(I item, VH holder, List<Object> payloads) {
        a(item, holder, payloads);
    }
}
