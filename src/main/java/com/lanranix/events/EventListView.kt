/*
 * Callbacks the presenter drives to render the event list: items, filter tabs, and separate
 * progress and error channels for the first load, pull-to-refresh and loading more pages.
 */
package com.lanranix.events

import com.arellomobile.mvp.MvpView
import com.lanranix.base.ErrorSource
import com.lanranix.model.ListItem

interface EventListView : MvpView {
    fun showEvents(events: List<ListItem.Event>)
    fun showEventJson(json: String)
    fun showProgress(show: Boolean)
    fun showError(error: ErrorSource)
    fun showFilters(filters: List<ListItem.Tab>)
    fun showRefreshing(show: Boolean)
    fun showRefreshError(error: ErrorSource)
    fun showLoadingMore(show: Boolean)
    fun setLoadMoreError(show: Boolean)
    fun showNoEvents(show: Boolean)
    fun clearEvents()
    fun hideError()
}
