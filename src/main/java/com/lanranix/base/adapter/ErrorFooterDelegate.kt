/*
 * Renders ListItem.Empty entries as an error footer with a refresh button. The click lambda is
 * given once to the delegate and passed into every view holder it creates, so all footers trigger
 * the same callback. No item data is bound.
 */
package com.lanranix.base.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lanranix.R
import com.lanranix.model.ListItem
import com.hannesdorfmann.adapterdelegates3.AbsListItemAdapterDelegate

/**
 * Error footer item delegate.
 */
class ErrorFooterDelegate(private val inflater: LayoutInflater,
                          private val onRefreshClickListener: () -> Unit)
    : AbsListItemAdapterDelegate<ListItem.Empty, ListItem, ErrorFooterDelegate.ErrorViewHolder>() {

    /**
     * Every ListItem.Empty matches, so any Empty placed in the list is drawn as this error footer.
     */
    override fun isForViewType(item: ListItem, items: List<ListItem>, position: Int): Boolean {
        return item is ListItem.Empty
    }

    override fun onCreateViewHolder(parent: ViewGroup): ErrorViewHolder {
        // The parent is passed only for layout params; attachToRoot is false because RecyclerView
        // attaches the view itself.
        val itemView = inflater.inflate(R.layout.item_footer_error, parent, false)
        return ErrorViewHolder(itemView, onRefreshClickListener)
    }

    /**
     * The footer shows no item data, so binding changes nothing and a recycled holder needs no
     * reset.
     */
    override fun onBindViewHolder(item: ListItem.Empty, holder: ErrorViewHolder, payloads: List<Any>) {
        // Nothing to bind
    }

    /**
     * RecyclerView.ViewHolder with refresh button.
     */
    class ErrorViewHolder(itemView: View, onRefreshClickListener: () -> Unit) : RecyclerView.ViewHolder(itemView) {

        private val refreshView: ImageView = itemView.findViewById(R.id.refresh)

        init {
            // The listener is set once, when the holder is created, so recycled holders keep it
            // without rebinding.
            refreshView.setOnClickListener { onRefreshClickListener() }
        }

    }

}
