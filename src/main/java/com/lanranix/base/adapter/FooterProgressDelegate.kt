/*
 * Shows a progress footer for each ListItem.Loading entry. The view holder holds no references and
 * nothing is bound, so the footer always looks the same.
 */
package com.lanranix.base.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanranix.R
import com.lanranix.model.ListItem
import com.hannesdorfmann.adapterdelegates3.AbsListItemAdapterDelegate

/**
 * Footer progress item delegate.
 */
class FooterProgressDelegate(private val inflater: LayoutInflater)
    : AbsListItemAdapterDelegate<ListItem.Loading, ListItem, FooterProgressDelegate.ProgressViewHolder>() {

    override fun isForViewType(item: ListItem, items: List<ListItem>, position: Int): Boolean {
        // Any ListItem.Loading matches, wherever it sits in the list.
        return item is ListItem.Loading
    }

    override fun onCreateViewHolder(parent: ViewGroup): ProgressViewHolder {
        // The view is not attached here (attachToRoot false); the parent only supplies layout
        // params.
        val itemView = inflater.inflate(R.layout.item_footer_progress, parent, false)
        return ProgressViewHolder(itemView)
    }

    /**
     * Loading carries nothing to show, so binding is a no-op.
     */
    override fun onBindViewHolder(item: ListItem.Loading, holder: ProgressViewHolder, payloads: List<Any>) {
        // Nothing to bind
    }

    /**
     * RecyclerView.ViewHolder with progress indicator.
     */
    class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
