/*
 * Backs the games list with one mutable list of ListItem that holds Game rows plus Loading and
 * Empty markers appended at the tail when shown. Game rows go to GameDelegate, other types to the
 * other registered delegates, and anything unmatched to the fallback. Each mutator edits the list
 * and then sends the matching notification, so the list and RecyclerView stay in step only if
 * changes go through these methods.
 */
package com.lanranix.events.adapter

import android.view.LayoutInflater
import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.lanranix.base.adapter.ErrorFooterDelegate
import com.lanranix.base.adapter.FallbackDelegate
import com.lanranix.base.adapter.FooterProgressDelegate
import com.lanranix.model.ListItem

class GamesAdapter(layoutInflater: LayoutInflater,
                   gameClickListener: (Int) -> Unit,
                   refreshClickListener: () -> Unit): ListDelegationAdapter<MutableList<ListItem>>() {
    init {
        delegatesManager.addDelegate(GameDelegate(layoutInflater, gameClickListener))
            .addDelegate(FooterProgressDelegate(layoutInflater))
            .addDelegate(ErrorFooterDelegate(layoutInflater, refreshClickListener))
            .setFallbackDelegate(FallbackDelegate<MutableList<ListItem>>())
        // Starts with an empty list so items is set before any other method runs.
        setItems(mutableListOf())
    }

    /**
     * getOrNull turns an out-of-range position such as NO_POSITION (-1) into null, and the safe
     * cast gives null when the row is a marker.
     */
    fun getGame(position: Int): ListItem.Game? =
        items.getOrNull(position) as? ListItem.Game

    fun addGames(data: List<ListItem.Game>) {
        items.addAll(data)
        // The inserted range starts at the old size: with 10 items and 5 new games it covers
        // positions 10 to 14.
        notifyItemRangeInserted(items.size - data.size, data.size)
    }

    fun clearGames() {
        items.clear()
        // A full refresh is sent because every row, markers included, is dropped at once.
        notifyDataSetChanged()
    }

    fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            // The contains check stops repeated calls from adding a second Loading marker.
            if (items.contains(ListItem.Loading)) return
            items.add(ListItem.Loading)
            notifyItemInserted(items.size - 1)
        } else {
            // The marker is found by equality, so removal works wherever later inserts left it; -1
            // means it is not shown and nothing is notified.
            val pos = items.indexOf(ListItem.Loading)
            if (pos >= 0) {
                items.removeAt(pos)
                notifyItemRemoved(pos)
            }
        }
    }

    /**
     * Same add-once, remove-if-present logic as setLoadingVisible, applied to the ListItem.Empty
     * marker.
     */
    fun setRefreshingVisible(visible: Boolean) {
        if (visible) {
            if (items.contains(ListItem.Empty)) return
            items.add(ListItem.Empty)
            notifyItemInserted(items.size - 1)
        } else {
            val pos = items.indexOf(ListItem.Empty)
            if (pos >= 0) {
                items.removeAt(pos)
                notifyItemRemoved(pos)
            }
        }
    }
}
