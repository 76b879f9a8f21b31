/*
 * Lists the commands the presenter sends to the events screen: list content, empty, loading,
 * refresh and pagination states, errors, and opening a game by id and name.
 */
package com.lanranix.events2

import com.arellomobile.mvp.MvpView
import com.lanranix.base.ErrorSource
import com.lanranix.model.ListItem

interface EventsView: MvpView {
    fun clearGames()
    fun showEmpty()
    fun showLoading(visible: Boolean)
    fun showRefreshing(visible: Boolean)
    fun showInitialState()
    fun showError(errorSource: ErrorSource)
    fun showRefreshError(errorSource: ErrorSource)
    fun showGames(items: List<ListItem.Game>)
    fun showPaginationLoading(visible: Boolean)
    fun showPaginationError(visible: Boolean)
    fun openGame(id: Int, name: String)
}
