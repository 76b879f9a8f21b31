/*
 * Screen operations the bookmarks presenter drives through viewState. Loading, error and paging
 * calls come in show/hide pairs chosen by refresh state and page number; item calls address
 * articles by id.
 */
package com.lanranix.bookmarks

import com.arellomobile.mvp.MvpView
import com.lanranix.base.ErrorSource
import com.lanranix.base.LayoutSize
import com.lanranix.model.ListItem

interface BookmarksView: MvpView {
    fun showLoadingIndicator(shouldShow: Boolean)

    fun clearArticles()

    fun showError(errorSource: ErrorSource)

    fun hideError()

    fun showNoArticles()

    fun showArticles(articles: List<ListItem.Article>)

    fun showPagingIndicator(shouldShow: Boolean)

    fun setPagingError(hasError: Boolean)

    fun showRefreshIndicator(shouldShow: Boolean)

    fun showRefreshError(errorSource: ErrorSource)

    fun setViewed(id: Int, viewed: Boolean)

    /**
     * The presenter always passes true, since every item here comes from the bookmarks list.
     */
    fun openArticle(id: Int, bookmarked: Boolean)

    fun setBookmarked(id: Int, isBookmarked: Boolean)

    fun removeArticle(id: Int)

    fun showShareIntent(shareText: String)

    fun showViewMode(viewMode: LayoutSize, showImages: Boolean)
}
