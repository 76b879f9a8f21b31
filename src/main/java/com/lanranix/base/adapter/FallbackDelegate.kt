/*
 * Placeholder delegate that matches no item and only inflates a generic layout. It is reached only
 * when assigned as a fallback, never by type matching.
 */
package com.lanranix.base.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanranix.R
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate

/**
 * Fallback delegate for unknown view types.
 */
class FallbackDelegate<T> : AdapterDelegate<T>() {

    /**
     * False for every item, so this delegate never claims a position by itself.
     */
    override fun isForViewType(items: T, position: Int) = false

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The inflater is taken from the parent's context because this delegate is not given one.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_fallback, parent, false)
        return FallbackViewHolder(itemView)
    }

    override fun onBindViewHolder(item: T, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        // Nothing to do here
    }

    /**
     * An empty holder; there is nothing to bind.
     */
    private class FallbackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
