/*
 * Declares the UI operations that ArticleListPresenter drives through viewState. These cover
 * showing and clearing pages, the loading and error states for the first page, refresh and paging,
 * per-item bookmark and visited marks, layout switches and navigation.
 */
package com.lanranix.articles

import com.arellomobile.mvp.MvpView
import com.lanranix.base.ErrorSource
import com.lanranix.base.LayoutSize
import com.lanranix.model.ListItem

interface ArticleListView : MvpView {

    fun showArticles(cards: List<ListItem.Article>)

    fun clearArticles()

    fun showNoResults()

    /**
     * The presenter always passes tabVariant 0.
     */
    fun openArticle(id: Int, bookmarked: Boolean, tabVariant: Int)

    fun openUrl(url: String)

    fun setLoading(loading: Boolean)

    fun setRefreshing(refreshing: Boolean)

    fun setPagingLoading(loading: Boolean)

    fun showError(error: ErrorSource)

    fun showRefreshError(error: ErrorSource)

    /**
     * Toggles the footer error used for failed later pages.
     */
    fun setErrorVisible(visible: Boolean)

    fun hideError()

    fun setBookmarked(id: Int, bookmarked: Boolean)

    fun setVisited(id: Int, visited: Boolean)

    fun setLayout(layout: LayoutSize, adsEnabled: Boolean)

    fun shareArticle(shareText: String)

}
