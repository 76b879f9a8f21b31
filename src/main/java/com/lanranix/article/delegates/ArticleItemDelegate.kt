/*
 * Adapter delegate for short-layout articles of the plain article kind, using the same short
 * article layout as the advertising delegate; the item kind alone decides which of the two claims
 * an item. It creates an ArticleViewHolder wired to the article, bookmark and share click
 * callbacks, then binds it fully or from payloads.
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

class ArticleItemDelegate(
    private val inflater: LayoutInflater,
    private val articleClickListener: (view: View, position: Int) -> Unit,
    private val bookmarkClickListener: (view: View, position: Int) -> Unit,
    private val shareClickListener: (view: View, position: Int) -> Unit
) : AbsListItemAdapterDelegate<ListItem.Article, ListItem, ArticleViewHolder>() {

    override fun isForViewType(item: ListItem, items: List<ListItem>, position: Int): Boolean =
        (item is ListItem.Article && item.viewMode == LayoutSize.SHORT && item.type == ItemKind.ARTICLE)

    override fun onCreateViewHolder(parent: ViewGroup): ArticleViewHolder =
        ArticleViewHolder(
            inflater.inflate(R.layout.item_article_short, parent, false),
            articleClickListener,
            bookmarkClickListener,
            shareClickListener
        )

    override fun onBindViewHolder(item: ListItem.Article, holder: ArticleViewHolder, payloads: List<Any>) {
        // An empty payload list means a full rebind; otherwise the holder applies only the changes
        // carried in the payloads.
        if (payloads.isEmpty())
            holder.bind(item)
        else
            holder.bindPayloads(item, payloads)
    }
}
