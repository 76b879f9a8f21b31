/*
 * Drives the paged games screen: it requests pages of games for the stored locale from the cache,
 * maps each page into list items on the io scheduler and pushes results, progress and errors to
 * the view on the main thread. page, pageCount, loading and refreshing are shared state: loading
 * guards against overlapping requests, page decides whether a result replaces or extends the list,
 * and refreshing routes progress and errors to the refresh indicator. refresh retries the current
 * page, reset restarts from page one with the cache cleared, and onDestroy cancels pending
 * requests.
 */
package com.lanranix.events2

import com.arellomobile.mvp.MvpPresenter
import com.lanranix.analytics.AnalyticsTracker
import com.lanranix.base.ErrorSource
import com.lanranix.base.toErrorSource
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.GamesCache
import com.lanranix.cache.LanguageCache
import com.lanranix.model.dto.GameDto
import com.lanranix.dto.GamePageDto
import com.lanranix.model.ListItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class EventsPresenter(languagesRepository: LanguageCache,
                      preferences: AppPreferences,
                      private val eventsRepository: GamesCache,
                      private val analytics: AnalyticsTracker,
                      private val compositeDisposable: CompositeDisposable) : MvpPresenter<EventsView>() {

    private val languageCode = preferences.appLocale
    private val language = languagesRepository.languageNameFor(languageCode)
    /**
     * Raw DTOs of every loaded page, kept so openGame can find a name by id.
     */
    private val games = mutableListOf<GameDto>()

    /**
     * page is the next page to request; pageCount comes from the last response, so loadNextPage
     * stops once page exceeds it.
     */
    private var page = 1
    private var pageCount = 1
    private var loading = false
    private var refreshing = false

    object GamesMapper {
        /**
         * Null name, image and upcoming become empty strings and null featured becomes false; the
         * raw page is returned alongside so the subscriber can read its items and page count.
         */
        fun toGameItems(gamesResponse: GamePageDto): Pair<GamePageDto, List<ListItem.Game>> {
            val games = gamesResponse.items.map {
                ListItem.Game(
                    it.id,
                    it.name ?: "",
                    it.image ?: "",
                    it.upcoming ?: "",
                    it.featured ?: false
                )
            }
            return Pair(gamesResponse, games)
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadEvents()
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    fun loadNextPage() {
        // With pageCount 3, pages 1 to 3 load, and a call after page 3 succeeds sees page 4 and
        // does nothing.
        if (page <= pageCount) {
            loadEvents()
        }
    }

    fun openGame(id: Int) {
        val foundGame = games.firstOrNull { it.id == id }
        // An id not among the loaded games opens with an empty name.
        val name = foundGame?.name ?: ""
        viewState.openGame(id, name)
    }

    fun refresh() {
        // Cancelling the pending request before clearing loading keeps its result from arriving
        // alongside the new one; page is unchanged, so the same page is requested again.
        compositeDisposable.clear()
        loading = false
        loadEvents()
    }

    fun reset() {
        compositeDisposable.clear()
        // Cache, stored DTOs and page are cleared first so the reload starts at page 1 and
        // replaces the list.
        eventsRepository.clear()
        games.clear()
        page = 1
        refreshing = true
        loading = false
        loadEvents()
    }

    fun onViewResumed() {
        analytics.startSession()
    }

    fun sendViewInterval() {
        val viewInterval = analytics.formatViewInterval(System.currentTimeMillis() - analytics.sessionStartTime)
        // A zero interval is only logged, never sent as a screen view.
        if (viewInterval == "0 secs") {
            timber.log.Timber.d("View interval = %s", viewInterval)
        } else {
            val properties = JSONObject()
            properties.put("Name", "Events")
            properties.put("ViewInterval", viewInterval)
            properties.put("Language", language)
            analytics.trackEventWithProperties("ScreenView", properties)
        }
    }

    private fun loadEvents() {
        if (loading) return
        loading = true
        showLoading()

        val disposable = eventsRepository.getGames(languageCode, page)
            .map {
                GamesMapper.toGameItems(it)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (eventsResponse, events) ->
                hideLoading()
                resetView()
                // An empty first page shows the empty state and returns early with loading still
                // true, so paging stays blocked until refresh or reset.
                if (page == 1 && eventsResponse.items.isEmpty()) {
                    viewState.showEmpty()
                    return@subscribe
                }

                games.addAll(eventsResponse.items)
                pageCount = eventsResponse.pages
                // clearGames runs only for page 1, so a reload replaces old rows while later pages
                // append.
                if (page == 1) {
                    viewState.clearGames()
                }

                viewState.showGames(events)
                page++

                loading = false
                refreshing = false
            }, {
                hideLoading()
                showError(it.toErrorSource())
                // stays marked as loading so paging stops until an explicit refresh
                loading = true
                refreshing = false
            })

        compositeDisposable.add(disposable)
    }

    private fun showLoading() {
        // refreshing is checked before page: during reset page is 1 as well, yet only the refresh
        // indicator changes.
        if (refreshing) {
            viewState.showRefreshing(true)
        } else if (page == 1) {
            viewState.showLoading(true)
        } else {
            viewState.showPaginationError(false)
            viewState.showPaginationLoading(true)
        }
    }

    private fun hideLoading() {
        if (refreshing) {
            viewState.showRefreshing(false)
        } else if (page == 1) {
            viewState.showLoading(false)
        } else {
            viewState.showPaginationLoading(false)
        }
    }

    private fun resetView() {
        if (page == 1) {
            viewState.showInitialState()
        } else {
            viewState.showPaginationError(false)
        }
    }

    private fun showError(errorSource: ErrorSource) {
        if (refreshing) {
            viewState.showRefreshError(errorSource)
        } else if (page == 1) {
            viewState.showError(errorSource)
        } else {
            viewState.showPaginationError(true)
        }
    }
}
