/*
 * Keeps one mutable list of ListItem values that mixes events with the Loading and Empty entries,
 * and lets the delegates manager pick a view for each item. Callers append pages with addEvents,
 * toggle the two extra entries with the visibility setters, and map click positions back to events
 * through getEvent. Each change to the list is followed by the matching notify call, so the
 * RecyclerView stays in step with it.
 */
package com.lanranix.events.adapter2

import android.view.LayoutInflater
import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.lanranix.base.adapter.ErrorFooterDelegate
import com.lanranix.base.adapter.FallbackDelegate
import com.lanranix.base.adapter.FooterProgressDelegate
import com.lanranix.model.ListItem

class EventsAdapter(
        layoutInflater: LayoutInflater,
        locale: String,
        eventClickListener: (position: Int) -> Unit,
        refreshClickListener: () -> Unit
) : ListDelegationAdapter<MutableList<ListItem>>() {

    init {
        delegatesManager
                .addDelegate(EventItemDelegate(layoutInflater, locale, eventClickListener))
                .addDelegate(FooterProgressDelegate(layoutInflater))
                .addDelegate(ErrorFooterDelegate(layoutInflater, refreshClickListener))
                .setFallbackDelegate(FallbackDelegate())
        // An empty ArrayList gives the later methods a non-null, mutable list to add to.
        setItems(ArrayList())
    }

    fun addEvents(events: List<ListItem.Event>) {
        items.addAll(events)
        // The range is computed after addAll: 10 items plus 5 events gives size 15, so the
        // insertion is reported at index 10 for 5 items.
        notifyItemRangeInserted(items.size - events.size, events.size)
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun getEvent(position: Int): ListItem.Event? {
        // Returns null for out-of-range positions, including -1, and for rows that are not events.
        return items.getOrNull(position) as? ListItem.Event
    }

    fun setLoadingVisible(isVisible: Boolean) {
        if (isVisible) {
            // The contains check means this method adds at most one Loading entry, so a repeated
            // true call changes nothing.
            if (!items.contains(ListItem.Loading)) {
                items.add(ListItem.Loading)
                notifyItemInserted(items.size - 1)
            }
        } else {
            val location = items.indexOf(ListItem.Loading)
            if (location >= 0) {
                items.removeAt(location)
                notifyItemRemoved(location)
            }
        }
    }

    fun setRetryVisible(isVisible: Boolean) {
        if (isVisible) {
            if (!items.contains(ListItem.Empty)) {
                items.add(ListItem.Empty)
                notifyItemInserted(items.size - 1)
            }
        } else {
            // Removal takes only the first Empty entry and does nothing when none is present.
            val location = items.indexOf(ListItem.Empty)
            if (location >= 0) {
                items.removeAt(location)
                notifyItemRemoved(location)
            }
        }
    }
}
