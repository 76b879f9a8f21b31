/*
 * Holds the feed's mutable list of ListItem entries and routes each entry to a view delegate:
 * large and item-style article and advertising rows, a loading footer and an error footer with
 * retry, plus a fallback for anything unmatched. Each public method edits items and then sends the
 * matching RecyclerView notification, so the shown rows stay in step with the list. Articles are
 * found by id with a linear scan. Loading and Empty are single marker entries that are appended
 * when shown and removed from wherever they are when hidden.
 */
package com.lanranix.article.delegates

import android.view.LayoutInflater
import android.view.View

import com.lanranix.base.LayoutSize
import com.lanranix.base.adapter.ErrorFooterDelegate
import com.lanranix.base.adapter.FallbackDelegate
import com.lanranix.base.adapter.FooterProgressDelegate
import com.lanranix.model.ListItem
import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter

class ArticleAdapter(layoutInflater: LayoutInflater,
                     articleClickListener: (View, Int) -> Unit,
                     bookmarkClickListener: (View, Int) -> Unit,
                     shareClickListener: (View, Int) -> Unit,
                     advertisingShowListener: (Int) -> Unit,
                     refreshClickListener: () -> Unit) : ListDelegationAdapter<MutableList<ListItem>>() {

    init {
        // The list starts empty, so items is never null before the first addItems.
        setItems(arrayListOf())
        // Delegates are asked in the order added and the first whose isForViewType matches handles
        // the entry.
        val manager = delegatesManager.addDelegate(ArticleDelegate(layoutInflater, articleClickListener, bookmarkClickListener, shareClickListener))
                .addDelegate(ArticleItemDelegate(layoutInflater, articleClickListener, bookmarkClickListener, shareClickListener))
                .addDelegate(AdvertisingDelegate(layoutInflater, articleClickListener, advertisingShowListener))
                .addDelegate(AdvertisingItemDelegate(layoutInflater, articleClickListener, advertisingShowListener))
                .addDelegate(FooterProgressDelegate(layoutInflater))
                .addDelegate(ErrorFooterDelegate(layoutInflater, refreshClickListener))
        // Entries that no delegate claims are drawn by the fallback instead of making the manager
        // throw.
        manager.setFallbackDelegate(FallbackDelegate())
    }

    fun addItems(data: List<ListItem.Article>) {
        items.addAll(data)
        // The range starts at the old size: for example, 10 items plus 5 new gives size 15, so
        // positions 10 to 14 are reported as inserted.
        notifyItemRangeInserted(items.size - data.size, data.size)
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun getItem(position: Int): ListItem.Article? {
        // Returns null for out-of-range positions, including RecyclerView.NO_POSITION, and for
        // non-article entries such as the loading marker.
        return items.getOrNull(position) as? ListItem.Article
    }

    fun removeArticle(articleId: Int) {
        // Only the first article with a matching id is removed; any duplicates stay.
        val index = items.indexOfFirst { it is ListItem.Article && it.id == articleId }
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun setViewMode(viewMode: LayoutSize, isRemoveTail: Boolean) {
        // The filtered list holds the same article objects, so setting viewMode here changes the
        // adapter's own items.
        val articles = items.filterIsInstance<ListItem.Article>()
        for (article in articles) {
            article.viewMode = viewMode
        }
        // In short mode the last article can still be shown large
        if (isRemoveTail && viewMode == LayoutSize.SHORT) {
            // For example, with three articles, SHORT and isRemoveTail true, the first two become
            // short and the third large; with no articles nothing changes.
            articles.lastOrNull()?.viewMode = LayoutSize.LARGE
        }
        // A full refresh is used because every row's view type may have changed.
        notifyDataSetChanged()
    }

    fun setBookmarked(articleId: Int, isBookmarked: Boolean) {
        val index = items.indexOfFirst { it is ListItem.Article && it.id == articleId }
        if (index >= 0) {
            (items[index] as ListItem.Article).isBookmarked = isBookmarked
            // The payload lets ArticleDelegate rebind only the bookmark checkbox instead of the
            // whole row.
            notifyItemChanged(index, "bookmark")
        }
    }

    fun setRead(articleId: Int, viewed: Boolean) {
        val index = items.indexOfFirst { it is ListItem.Article && it.id == articleId }
        if (index >= 0) {
            (items[index] as ListItem.Article).isViewed = viewed
            // The payload makes ArticleDelegate rebind only the title text and color.
            notifyItemChanged(index, "title")
        }
    }

    fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            // The contains check keeps at most one Loading marker in the list.
            if (!items.contains(ListItem.Loading)) {
                items.add(ListItem.Loading)
                notifyItemInserted(items.size - 1)
            }
        } else {
            val index = items.indexOf(ListItem.Loading)
            if (index >= 0) {
                items.removeAt(index)
                notifyItemRemoved(index)
            }
        }
    }

    fun setRetryVisible(visible: Boolean) {
        if (visible) {
            if (!items.contains(ListItem.Empty)) {
                // Empty is the retry marker; like Loading, it is added once and appended at the
                // current end.
                items.add(ListItem.Empty)
                notifyItemInserted(items.size - 1)
            }
        } else {
            val index = items.indexOf(ListItem.Empty)
            if (index >= 0) {
                items.removeAt(index)
                notifyItemRemoved(index)
            }
        }
    }
}
