/*
 * Claims large-mode regular articles, inflates the large article layout and binds it with
 * ArticleViewHolder, giving each new holder the article, bookmark and share click listeners. On
 * bind, an empty payload list means a full rebind. Otherwise the payloads, such as the title and
 * bookmark markers sent by ArticleAdapter, are passed on so only those parts are refreshed.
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

class ArticleDelegate(private val inflater: LayoutInflater,
                      private val articleClickListener: (View, Int) -> Unit,
                      private val bookmarkClickListener: (View, Int) -> Unit,
                      private val shareClickListener: (View, Int) -> Unit) : AbsListItemAdapterDelegate<ListItem.Article, ListItem, ArticleViewHolder>() {
    protected override fun isForViewType(item: ListItem, items: List<ListItem>, position: Int): Boolean {
        // The type check by identity sends ADVERTISING items to AdvertisingDelegate instead, even
        // when both are in LARGE mode.
        return item is ListItem.Article
                && item.viewMode === LayoutSize.LARGE
                && item.type === ItemKind.ARTICLE
    }

    protected override fun onCreateViewHolder(parent: ViewGroup): ArticleViewHolder {
        val view = inflater.inflate(R.layout.item_article_large, parent, false)
        return ArticleViewHolder(view, articleClickListener, bookmarkClickListener, shareClickListener)
    }

    protected override fun onBindViewHolder(item: ListItem.Article, holder: ArticleViewHolder, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            holder.bind(item)
        } else {
            holder.bindPayloads(item, payloads)
        }
    }
}
