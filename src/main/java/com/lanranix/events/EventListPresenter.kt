/*
 * Loads one category's events page by page and hands them to the view, fetching from the
 * repository on the IO scheduler and rendering on the main thread. The fields page, totalPages,
 * refreshing and loading are shared by every path. Loading acts as a gate so only one request runs
 * at a time, and after a failure it stays raised until retry, refresh or applyFilter lowers it.
 * Filter tabs come from the first successful response only, and filter changes and screen views
 * are reported to analytics.
 */
package com.lanranix.events

import timber.log.Timber
import com.arellomobile.mvp.MvpPresenter
import com.lanranix.analytics.AnalyticsTracker
import com.lanranix.base.ErrorSource
import com.lanranix.base.toErrorSource
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.GamesCache
import com.lanranix.cache.LanguageCache
import com.lanranix.dto.CategoryDto
import com.lanranix.data.dto.EventDto
import com.lanranix.model.ListItem
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class EventListPresenter(
    languagesRepository: LanguageCache,
    preferences: AppPreferences,
    private val eventsRepository: GamesCache,
    private val analytics: AnalyticsTracker,
    private val compositeDisposable: CompositeDisposable,
    private val categoryId: Int,
    private val title: String
) : MvpPresenter<EventListView>() {

    private val languageCode = preferences.appLocale
    private val languageName = languagesRepository.languageNameFor(languageCode)
    private val events = mutableListOf<EventDto>()
    private val filters = mutableListOf<CategoryDto>()
    /**
     * Built only when openEvent first needs it.
     */
    private val gson by lazy(LazyThreadSafetyMode.NONE) { Gson() }
    private var loading = false
    private var refreshing = false
    private var populated = false
    private var filterId = 0
    /**
     * Page to request next; it advances only after a successful load, so a retry asks for the same
     * page again.
     */
    private var page = 1
    private var totalPages = 1

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadEvents()
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    fun loadNextPage() {
        // Page has already moved past the last loaded one, e.g. with pages = 3 it is 4 after the
        // third load, so no further request is made.
        if (page <= totalPages) loadEvents()
    }

    fun openEvent(id: Int) {
        // Serializes the stored DTO, not the mapped list item; an unknown id shows nothing.
        val json = events.find { it.id == id }?.let { gson.toJson(it) }
        json?.let { viewState.showEventJson(it) }
    }

    fun retry() {
        // Cancels any pending request and lowers the gate the error handler left raised; page is
        // unchanged, so the failed page is requested again.
        compositeDisposable.clear()
        loading = false
        loadEvents()
    }

    fun refresh() {
        compositeDisposable.clear()
        // Drops the repository's stored data as well as the local list before starting again at
        // page 1.
        eventsRepository.clear()
        events.clear()
        page = 1
        // Routes progress and errors to the pull-to-refresh variants; old items stay on screen
        // until page 1 arrives and clears them.
        refreshing = true
        loading = false
        loadEvents()
    }

    fun applyFilter(id: Int) {
        compositeDisposable.clear()
        viewState.clearEvents()
        // Runs before page and refreshing are reset, so it hides whichever indicator the cancelled
        // request showed.
        hideProgress()
        events.clear()
        filterId = id
        page = 1
        refreshing = false
        loading = false
        viewState.showNoEvents(false)
        loadEvents()
        JSONObject().apply {
            put("FilterBy", filterLabel(filterId))
            analytics.trackEventWithProperties("EventFilter", this)
        }
    }

    /**
     * Starts the session whose start time trackScreenView measures from.
     */
    fun onViewResumed() = analytics.startSession()

    fun trackScreenView() {
        val string = analytics.formatViewInterval(System.currentTimeMillis() - analytics.sessionStartTime)
        // A zero-length visit is only logged, not sent.
        if (string == "0 secs") {
            Timber.d("View interval = %s", "0 secs")
        } else {
            JSONObject().apply {
                put("Name", "Event Category")
                put("ViewInterval", string)
                put("Language", languageName)
                put("Category", title)
                put("FilterBy", filterLabel(filterId))
                analytics.trackEventWithProperties("ScreenView", this)
            }
        }
    }

    private fun loadEvents() {
        if (loading) return
        loading = true
        showProgress()
        // Pairs the raw page with its mapped items; the subscription joins compositeDisposable, so
        // clear() cancels it.
        compositeDisposable += eventsRepository.getEvents(categoryId, languageCode, filterId, page)
            .map { EventsMapper.mapEvents(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                hideProgress()
                resetView()
                // populated is never reset, so tabs are built once even after a refresh or a
                // filter change; categories missing an id or a name get no tab.
                if (!populated) {
                    filters += it.first.categories
                    val tabs = it.first.categories.mapNotNull {
                        it.id?.let { id -> it.name?.let { name -> ListItem.Tab(id, name) } }
                    }
                    if (tabs.isNotEmpty()) viewState.showFilters(tabs)
                    populated = true
                }
                val data = it.first
                // An empty first page shows the empty state and leaves page unchanged.
                if (page == 1 && data.items.isEmpty()) {
                    viewState.showNoEvents(true)
                } else {
                    events += data.items
                    totalPages = data.pages
                    with(viewState) {
                        // Clearing here means a refreshed list replaces the old one instead of
                        // growing, and no "No events" stays over it.
                        if (page == 1) {
                            clearEvents()
                            showNoEvents(false)
                        }
                        showEvents(it.second)
                    }
                    // hideProgress, resetView and showError all test page, so they run before this
                    // increment and pick the same branch as showProgress did.
                    page++
                    loading = false
                    refreshing = false
                }
            }, {
                hideProgress()
                showError(it.toErrorSource())
                // Stays blocked until retry() is called
                loading = true
                refreshing = false
            })
    }

    /**
     * Order matters: a refresh wins over page 1, and any later page uses the footer indicator.
     */
    private fun showProgress() {
        when {
            refreshing -> viewState.showRefreshing(true)
            page == 1 -> viewState.showProgress(true)
            else -> with(viewState) {
                setLoadMoreError(false)
                showLoadingMore(true)
            }
        }
    }

    private fun hideProgress() {
        when {
            refreshing -> viewState.showRefreshing(false)
            page == 1 -> viewState.showProgress(false)
            else -> viewState.showLoadingMore(false)
        }
    }

    private fun showError(error: ErrorSource) {
        when {
            refreshing -> viewState.showRefreshError(error)
            page == 1 -> viewState.showError(error)
            else -> viewState.setLoadMoreError(true)
        }
    }

    private fun resetView() {
        if (page == 1) viewState.hideError()
        else viewState.setLoadMoreError(false)
    }

    /**
     * Non-positive ids are built-in filters; others are looked up among the categories from the
     * first response, with an empty label when none matches.
     */
    private fun filterLabel(id: Int) = when (id) {
        -2 -> "Past"
        -1 -> "Now"
        0 -> "Upcoming"
        else -> filters.find { id == it.id }?.name ?: ""
    }
}
