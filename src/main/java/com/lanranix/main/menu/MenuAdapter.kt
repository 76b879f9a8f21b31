/*
 * Renders ListItem.Header entries as menu rows inflated from item_menu, acting as one delegate
 * inside a delegation adapter. The delegate's overrides forward to protected helpers that match
 * the type, inflate a row and bind it. Each row holder reports clicks with the row's current
 * adapter position, and binding picks the icon from a resource id, a Base64 image or a plain
 * color.
 */
package com.lanranix.main.menu

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.hannesdorfmann.adapterdelegates3.AbsListItemAdapterDelegate
import com.lanranix.R
import com.lanranix.model.ListItem
import com.lanranix.utils.decodeBase64Image

class MenuAdapter(
        private val inflater: LayoutInflater,
        private val clickListener: (View, Int) -> Unit
) : AbsListItemAdapterDelegate<ListItem.Header, ListItem, MenuAdapter.MenuItemViewHolder>() {

    class MenuItemViewHolder(
            itemView: View,
            private val clickListener: (View, Int) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findViewById(R.id.icon)
        private val title: TextView = itemView.findViewById(R.id.title)

        init {
            // The listener receives the clicked view and the adapter position at click time, not at
            // bind time.
            itemView.setOnClickListener { clickListener(it, adapterPosition) }
        }

        fun bind(item: ListItem.Header) {
            title.text = item.title
            // A recycled row drops the icon and placeholder of the item it showed before.
            icon.setImageDrawable(null)
            icon.background = null

            // When number is non-null it is used as a drawable resource id and wins; subtitle is
            // read only when number is null.
            val drawableId: Int? = item.number
            val iconContent: String? = item.subtitle

            if (drawableId != null) {
                icon.setImageResource(drawableId)
            } else if (iconContent != null) {
                // Malformed Base64 throws here and falls back to the same grey placeholder as an
                // item with neither field.
                try {
                    icon.setImageBitmap(decodeBase64Image(iconContent))
                } catch (e: Exception) {
                    icon.setBackgroundColor(ContextCompat.getColor(icon.context, R.color.blue_grey_200))
                }
            } else {
                icon.setBackgroundColor(ContextCompat.getColor(icon.context, R.color.blue_grey_200))
            }
        }
    }

    override fun onCreateViewHolder(group: ViewGroup): MenuItemViewHolder {
        return createViewHolder(group)
    }

    override fun isForViewType(item: ListItem, items: List<ListItem>, position: Int): Boolean {
        return isForItem(item, items, position)
    }

    override fun onBindViewHolder(item: ListItem.Header, holder: MenuItemViewHolder, payloads: List<Any>) {
        bindItem(item, holder, payloads)
    }

    protected fun isForItem(item: ListItem, items: List<ListItem>, position: Int): Boolean {
        // Only the item's type decides; the list and position are ignored.
        return item is ListItem.Header
    }

    protected fun createViewHolder(parent: ViewGroup): MenuItemViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself.
        val view = inflater.inflate(R.layout.item_menu, parent, false)
        return MenuItemViewHolder(view, clickListener)
    }

    protected fun bindItem(item: ListItem.Header, holder: MenuItemViewHolder, payloads: List<*>) {
        holder.bind(item)
    }
}
