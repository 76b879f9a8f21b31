/*
 * Loads the bookmarked articles page by page from the bookmarks cache and pushes them to a
 * BookmarksView. It tracks loading, refresh and page state so that indicators and errors reach the
 * right part of the screen. loadArticles is the single loading path: refresh and retry cancel
 * pending subscriptions and reset flags before calling it, and loadNextPage calls it while pages
 * remain. Bookmark toggles and shares update the view, the state caches and analytics together.
 * isSharing is set by shareArticle and read by detachView, onViewResumed and trackScreenView.
 */
package com.lanranix.bookmarks

import android.annotation.SuppressLint
import android.graphics.Color
import com.arellomobile.mvp.MvpPresenter
import com.lanranix.analytics.AnalyticsTracker
import com.lanranix.base.ErrorSource
import com.lanranix.base.ItemKind
import com.lanranix.base.toErrorSource
import com.lanranix.model.ListItem
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.ArticleCache
import com.lanranix.cache.BookmarksCache
import com.lanranix.cache.LanguageCache
import com.lanranix.cache.LocaleCache
import com.lanranix.cache.NewsStateCache
import com.lanranix.dto.ArticleDto
import com.lanranix.utils.AppUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class BookmarksPresenter(private val articlesRepository: ArticleCache,
                                  private val userDataRepository: NewsStateCache,
                                  ratingRepository: LocaleCache,
                                  private val bookmarksRepository: BookmarksCache,
                                  private val languagesRepository: LanguageCache,
                                  private val preferences: AppPreferences,
                                  private val compositeDisposable: CompositeDisposable,
                                  private val analytics: AnalyticsTracker,
                                  private val showImages: Boolean,
                                  private val deviceToken: String) : MvpPresenter<BookmarksView>() {
    /**
     * Read once at construction, so a later locale change in preferences does not reach this
     * presenter.
     */
    private val language = preferences.appLocale
    private val ratingsEnabled = ratingRepository.containsLocale(language)

    /**
     * Guards loadArticles against overlapping requests; it stays true after a failed load until
     * retry or refresh clears it.
     */
    private var isLoading: Boolean = false
    private var isSharing: Boolean = false
    private var isRefreshing: Boolean = false
    private val articles = ArrayList<ArticleDto>()

    private var viewMode = preferences.newsViewMode
    /**
     * page is the next 1-based page to request and lastPage comes from the last response, so after
     * loading page 3 of 3 page becomes 4 and loadNextPage stops.
     */
    private var page = 1
    private var lastPage = 1

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadArticles()
    }

    /**
     * If the view detaches while a share is in progress, the flag is cleared first so that
     * trackScreenView does not return early.
     */
    override fun detachView(view: BookmarksView) {
        super.detachView(view)
        if (isSharing) {
            isSharing = false
            trackScreenView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    fun loadNextPage() {
        if (page <= lastPage) {
            loadArticles()
        }
    }

    /**
     * Pending requests are disposed first so that a late response for an old page cannot append to
     * the reset list; isLoading is cleared because loadArticles otherwise returns at once.
     */
    fun refresh() {
        compositeDisposable.clear()
        articles.clear()
        bookmarksRepository.clear()
        page = 1
        isRefreshing = true
        isLoading = false

        loadArticles()
    }

    /**
     * page is unchanged after a failure, so this requests the same page again.
     */
    fun retry() {
        compositeDisposable.clear()
        isLoading = false

        loadArticles()
    }

    fun onPreferenceChanged(key: String) {
        if (key == "news_view_mode") {
            viewMode = preferences.newsViewMode
            viewState.showViewMode(viewMode, showImages)
        }
    }

    fun onItemClick(id: Int) {
        viewState.run {
            openArticle(id, true)
            setViewed(id, true)
        }

        userDataRepository.markViewed(id)
    }

    /**
     * Removing a bookmark also drops the row from the view; analytics fire only when the article
     * is in the loaded list, and the cache receives 1 or 0.
     */
    @SuppressLint("CheckResult")
    fun setBookmarked(id: Int, isBookmarked: Boolean) {
        viewState.setBookmarked(id, isBookmarked)

        if (isBookmarked) {
            userDataRepository.addBookmark(id)
        } else {
            userDataRepository.removeBookmark(id)
            viewState.removeArticle(id)
        }

        articles.find { it.id == id }?.let {
            val eventProperties = JSONObject()
            eventProperties.put("Action", if (isBookmarked) "Add" else "Remove")
            eventProperties.put("Link", it.link)
            eventProperties.put("Domain", AppUtils.extractHost(it.link))
            eventProperties.put("Screen", "Bookmark")

            analytics.trackEventWithProperties("BookmarkAction", eventProperties)
        }

        bookmarksRepository.replaceBookmark(deviceToken, id, if (isBookmarked) 1 else 0)
    }

    /**
     * Does nothing when the id is not among the loaded articles.
     */
    fun shareArticle(id: Int) {
        articles.find { it.id == id }?.let {
            // Keeps onViewResumed from starting a new session while the share intent is shown.
            isSharing = true
            viewState.showShareIntent(AppUtils.buildShareText(it.title, id, it.sharingLink))

            val eventProperties = JSONObject()
            eventProperties.put("Domain", AppUtils.extractHost(it.link))
            eventProperties.put("Link", it.link)
            eventProperties.put("Type", "List")
            analytics.trackEventWithProperties("Share", eventProperties)

            articlesRepository.trackArticleShare(deviceToken, id)
        }
    }


    private fun loadArticles() {
        if (isLoading) {
            return
        }

        isLoading = true
        showLoadingIndicator()

        // Items are mapped to list rows on the io thread; the results and errors are handled on
        // the main thread.
        val disposable = bookmarksRepository.getBookmarks(deviceToken, language, page)
                .subscribeOn(Schedulers.io())
                .map { articlesResponse -> Pair(articlesResponse, articlesResponse.items.map { it.toListItem() }) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->

                    hideLoadingState()
                    // Runs before page++, so page still matches the page that was just requested.
                    resetView()

                    val articlesResponse = result.first
                    val articles = result.second

                    // An empty first page shows the empty state and returns without advancing
                    // page.
                    if (page == 1) {
                        if (articlesResponse.items.isEmpty()) {
                            viewState.showNoArticles()
                            return@subscribe
                        }
                    }

                    this.articles.addAll(articlesResponse.items)
                    lastPage = articlesResponse.pages

                    viewState.run {
                        if (page == 1) {
                            // On page 1 the old rows are cleared, so a refresh replaces the list
                            // instead of appending to it.
                            clearArticles()
                        }

                        showArticles(articles)
                    }

                    // Advanced only on success, so a failed page is requested again by retry.
                    page++

                    isLoading = false
                    isRefreshing = false
                }, { t ->
                    hideLoadingState()

                    t.toErrorSource().run {
                        showError(this)
                    }

                    // stays set so that only retry() starts loading again
                    isLoading = true
                    isRefreshing = false
                })

        compositeDisposable += disposable
    }

    /**
     * The order matters: a refresh sets page to 1 and isRefreshing, so it shows the refresh
     * indicator and not the full-screen one. hideLoadingState and showError use the same order.
     */
    private fun showLoadingIndicator() {
        viewState.run {
            when {
                isRefreshing -> showRefreshIndicator(true)
                page == 1 -> showLoadingIndicator(true)
                else -> {
                    setPagingError(false)
                    showPagingIndicator(true)
                }
            }
        }
    }

    private fun hideLoadingState() {
        viewState.run {
            when {
                isRefreshing -> showRefreshIndicator(false)
                page == 1 -> showLoadingIndicator(false)
                else -> showPagingIndicator(false)
            }
        }
    }

    private fun showError(errorSource: ErrorSource) {
        viewState.run {
            when {
                isRefreshing -> showRefreshError(errorSource)
                page == 1 -> showError(errorSource)
                else -> setPagingError(true)
            }
        }
    }

    /**
     * On page 1 a full-screen error is hidden; on later pages only the paging error row is reset.
     */
    private fun resetView() {
        viewState.run {
            if (page == 1) {
                hideError()
            } else {
                setPagingError(false)
            }
        }
    }


    /**
     * publication is in seconds and is multiplied to milliseconds, for example 1500 becomes
     * 1500000, or 0 when it is missing. isBookmarked is always true because the rows come from the
     * bookmarks list.
     */
    private fun ArticleDto.toListItem() = ListItem.Article(
            id = id,
            type = ItemKind.ARTICLE,
            image = this.image,
            hasVideo = this.hasVideo ?: false,
            title = this.title,
            source = "${AppUtils.extractHost(this.link)} \u2022 ",
            time = (this.publication ?: 0L) * 1000,   // milliseconds
            timeFormat = language,
            ratingColor = if (ratingsEnabled) {
                // A missing rating color becomes an empty string, which parseColor turns into
                // white.
                parseColor(this.ratingColor ?: "")
            }
            else {
                Color.WHITE
            },
            hasRating = ratingsEnabled,
            isBookmarked = true,
            isViewed = userDataRepository.isViewed(id),
            viewMode = viewMode)

    /**
     * An empty or unparseable hex string yields white; parse failures are logged instead of
     * thrown.
     */
    private fun parseColor(colorHex: String): Int {
        if (colorHex.isEmpty()) {
            return Color.WHITE
        }

        var color = Color.WHITE
        try {
            color = Color.parseColor(colorHex)
        } catch (e: Exception) {
            timber.log.Timber.e(e, "Color parse exception.")
        }

        return color
    }

    /**
     * A session starts only when the resume does not follow a share; the flag is then cleared
     * either way.
     */
    fun onViewResumed() {
        if (!isSharing) {
            analytics.startSession()
        }

        isSharing = false
    }

    fun trackScreenView() {
        if (isSharing) {
            return
        }

        // The interval is measured from the analytics session start, not from when this screen
        // opened.
        val interval = analytics.formatViewInterval(System.currentTimeMillis() - analytics.sessionStartTime)

        // Views that format to zero seconds are logged and not sent.
        if (interval == "0 secs") {
            timber.log.Timber.d("View interval = %s", interval)
            return
        }

        val properties = JSONObject().apply {
            put("Name", "Bookmarks")
            put("ViewInterval", interval)
            put("Language", languagesRepository.languageNameFor(language))
        }

        analytics.trackEventWithProperties("ScreenView", properties)
    }
}
