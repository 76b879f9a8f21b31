package com.lanranix.events.adapter

import android.view.LayoutInflater
import com.c.a.f
import com.lanranix.base.adapter.ErrorFooterDelegate
import com.lanranix.base.adapter.FallbackDelegate
import com.lanranix.base.adapter.FooterProgressDelegate
import com.lanranix.model.ListItem

class GamesAdapter(layoutInflater: LayoutInflater,
                   gameClickListener: (Int) -> Unit,
                   refreshClickListener: () -> Unit): f<MutableList<ListItem>>() {
    init {
        a.a(GameDelegate(layoutInflater, gameClickListener))
            .a(FooterProgressDelegate(layoutInflater))
            .a(ErrorFooterDelegate(layoutInflater, refreshClickListener))
            .b(FallbackDelegate<MutableList<ListItem>>())
        a(mutableListOf())
    }

    /**
     * Null for out-of-range positions and for footer rows.
     */
    fun getGame(position: Int): ListItem.Game? =
        b.getOrNull(position) as? ListItem.Game

    fun addGames(data: List<ListItem.Game>) {
        b.addAll(data)
        // The start index is the size before adding: 10 rows plus 5 new gives start 10, count 5.
        a(b.size - data.size, data.size)
    }

    fun clearGames() {
        b.clear()
        f()
    }

    fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            // At most one Loading row. Removal searches for it, so it need not be last.
            if (b.contains(ListItem.Loading)) return
            b.add(ListItem.Loading)
            c(b.size - 1)
        } else {
            val pos = b.indexOf(ListItem.Loading)
            if (pos >= 0) {
                b.removeAt(pos)
                d(pos)
            }
        }
    }

    fun setRefreshingVisible(visible: Boolean) {
        if (visible) {
            // The Empty item acts as the refreshing marker, and at most one is added.
            if (b.contains(ListItem.Empty)) return
            b.add(ListItem.Empty)
            c(b.size - 1)
        } else {
            val pos = b.indexOf(ListItem.Empty)
            if (pos >= 0) {
                b.removeAt(pos)
                d(pos)
            }
        }
    }
}
