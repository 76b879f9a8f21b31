/*
 * Menu list adapter whose only delegate is MenuAdapter; every setItems swaps the whole list and
 * redraws all rows.
 */
package com.lanranix.main.menu

import android.view.LayoutInflater
import android.view.View
import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.lanranix.model.ListItem

class MenuListAdapter(
        layoutInflater: LayoutInflater,
        clickListener: (View, Int) -> Unit
) : ListDelegationAdapter<List<ListItem>>() {

    init {
        setItems(emptyList())
        delegatesManager.addDelegate(MenuAdapter(layoutInflater, clickListener))
    }

    override fun setItems(data: List<ListItem>) {
        items = data
        notifyDataSetChanged()
    }

    fun getItem(position: Int): ListItem.Header? {
        // Out-of-range positions, including -1, and non-Header items give null.
        return items.getOrNull(position) as? ListItem.Header
    }

}
