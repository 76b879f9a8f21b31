/*
 * Adapter delegate for list items that are short-layout articles of the advertising kind. It
 * claims those items, builds an AdvertisingViewHolder on the short article layout wired to the
 * click and show callbacks, and passes each item to the holder's bind.
 */
package com.lanranix.article.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates3.AbsListItemAdapterDelegate
import com.lanranix.R
import com.lanranix.base.ItemKind
import com.lanranix.base.LayoutSize
import com.lanranix.model.ListItem

class AdvertisingItemDelegate(
    private val inflater: LayoutInflater,
    private val articleClickListener: (view: View, position: Int) -> Unit,
    private val advertisingShowListener: ((position: Int) -> Unit)
) : AbsListItemAdapterDelegate<ListItem.Article, ListItem, AdvertisingViewHolder>() {

    override fun isForViewType(item: ListItem, items: List<ListItem>, position: Int): Boolean {
        return (item is ListItem.Article && item.viewMode == LayoutSize.SHORT && item.type == ItemKind.ADVERTISING)
    }

    override fun onCreateViewHolder(parent: ViewGroup): AdvertisingViewHolder {
        return AdvertisingViewHolder(
            inflater.inflate(R.layout.item_article_short, parent, false),
            articleClickListener,
            advertisingShowListener
        )
    }

    /**
     * Payloads are ignored, so every rebind, partial updates included, runs a full bind of the
     * item.
     */
    override fun onBindViewHolder(item: ListItem.Article, holder: AdvertisingViewHolder, payloads: List<Any>) {
        holder.bind(item)
    }
}
