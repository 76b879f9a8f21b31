package com.lanranix.events.adapter2

import android.view.LayoutInflater
import com.c.a.f
import com.lanranix.base.adapter.ErrorFooterDelegate
import com.lanranix.base.adapter.FallbackDelegate
import com.lanranix.base.adapter.FooterProgressDelegate
import com.lanranix.model.ListItem

class EventsAdapter(
        layoutInflater: LayoutInflater,
        locale: String,
        eventClickListener: (position: Int) -> Unit,
        refreshClickListener: () -> Unit
) : f<MutableList<ListItem>>() {

    init {
        a
                .a(EventItemDelegate(layoutInflater, locale, eventClickListener))
                .a(FooterProgressDelegate(layoutInflater))
                .a(ErrorFooterDelegate(layoutInflater, refreshClickListener))
                .b(FallbackDelegate())
        // Starts with an empty mutable list so the add and remove methods below can change it in
        // place.
        a(ArrayList())
    }

    fun addEvents(events: List<ListItem.Event>) {
        b.addAll(events)
        // New items start where the old list ended: 10 items plus 5 new gives start 10 and count
        // 5.
        a(b.size - events.size, events.size)
    }

    fun clear() {
        b.clear()
        f()
    }

    fun getEvent(position: Int): ListItem.Event? {
        return b.getOrNull(position) as? ListItem.Event
    }

    fun setLoadingVisible(isVisible: Boolean) {
        if (isVisible) {
            // The contains check keeps at most one Loading item, always added at the end.
            if (!b.contains(ListItem.Loading)) {
                b.add(ListItem.Loading)
                c(b.size - 1)
            }
        } else {
            // indexOf returns -1 when the item is absent, so hiding it then does nothing.
            val location = b.indexOf(ListItem.Loading)
            if (location >= 0) {
                b.removeAt(location)
                d(location)
            }
        }
    }

    fun setPlaceholderVisible(isVisible: Boolean) {
        if (isVisible) {
            // At most one Empty placeholder is kept, and it is added at the end.
            if (!b.contains(ListItem.Empty)) {
                b.add(ListItem.Empty)
                c(b.size - 1)
            }
        } else {
            val location = b.indexOf(ListItem.Empty)
            if (location >= 0) {
                b.removeAt(location)
                d(location)
            }
        }
    }
}
