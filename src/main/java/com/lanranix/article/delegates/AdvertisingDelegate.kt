/*
 * Claims list entries that are large-mode advertising articles, inflates the shared large article
 * layout for them and hands binding to AdvertisingViewHolder. The adapter-delegates library calls
 * isForViewType to choose this delegate, then onCreateViewHolder for each new holder, then
 * onBindViewHolder on each bind; payloads are ignored, so every bind is a full one.
 */
package com.lanranix.article.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lanranix.R
import com.lanranix.base.ItemKind
import com.lanranix.base.LayoutSize
import com.lanranix.model.ListItem
import com.hannesdorfmann.adapterdelegates3.AbsListItemAdapterDelegate

class AdvertisingDelegate(private val inflater: LayoutInflater,
                          private val articleClickListener: (View, Int) -> Unit,
                          private val advertisingShowListener: (Int) -> Unit) : AbsListItemAdapterDelegate<ListItem.Article, ListItem, AdvertisingViewHolder>() {
    /**
     * viewMode and type are compared by identity; a regular article, or an advertising article not
     * in LARGE mode, is left for another delegate.
     */
    protected override fun isForViewType(item: ListItem, items: List<ListItem>, position: Int): Boolean {
        return item is ListItem.Article
                && item.viewMode === LayoutSize.LARGE
                && item.type === ItemKind.ADVERTISING
    }

    protected override fun onCreateViewHolder(parent: ViewGroup): AdvertisingViewHolder {
        val view = inflater.inflate(R.layout.item_article_large, parent, false)
        return AdvertisingViewHolder(view, articleClickListener, advertisingShowListener)
    }

    protected override fun onBindViewHolder(item: ListItem.Article, holder: AdvertisingViewHolder, payloads: List<Any>) {
        holder.bind(item)
    }
}
