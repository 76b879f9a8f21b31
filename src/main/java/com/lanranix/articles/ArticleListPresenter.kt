/*
 * Drives a paged article list for one rubric and reports user actions to analytics and to the
 * article and bookmark caches. loadArticles is the only path that fetches. It is guarded by
 * isLoading, requests the current page, maps each ArticleDto to a list item on an IO thread, and
 * delivers the page to the view on the main thread. page, lastPage, isRefreshing and isLoading are
 * shared by the paging, refresh and retry entry points. showLoading, hideLoading and showError use
 * them to pick the pull-to-refresh, full-screen or footer indicator. Click, bookmark, share and
 * ad-view handlers look up the raw DTO by id in articles.
 */
package com.lanranix.articles

import android.annotation.SuppressLint
import android.graphics.Color
import com.arellomobile.mvp.MvpPresenter
import com.lanranix.analytics.AnalyticsTracker
import com.lanranix.base.ErrorSource
import com.lanranix.base.ItemKind
import com.lanranix.base.LayoutSize
import com.lanranix.base.toErrorSource
import com.lanranix.cache.ArticleCache
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.BookmarksCache
import com.lanranix.cache.LanguageCache
import com.lanranix.cache.LocaleCache
import com.lanranix.cache.NewsStateCache
import com.lanranix.dto.ArticleDto
import com.lanranix.dto.ArticlePageDto
import com.lanranix.model.ListItem
import com.lanranix.utils.buildShareText
import com.lanranix.utils.extractHost
import org.json.JSONObject

class ArticleListPresenter(
        ratingRepository: LocaleCache,
        languagesRepository: LanguageCache,
        private val articlesRepository: ArticleCache,
        private val userDataRepository: NewsStateCache,
        private val bookmarksRepository: BookmarksCache,
        private val preferences: AppPreferences,
        private val compositeDisposable: io.reactivex.disposables.CompositeDisposable,
        private val analytics: AnalyticsTracker,
        private val rubricId: Int,
        private val adsEnabled: Boolean,
        private val deviceToken: String
) : MvpPresenter<ArticleListView>() {

    /**
     * Read once at construction, so a later locale change does not reach the language name, rating
     * check or requests made by this presenter.
     */
    private val languageCode: String = preferences.appLocale
    private val languageName: String = languagesRepository.languageNameFor(languageCode)
    /**
     * When false, every item gets hasRating false and ratingColor -1.
     */
    private val ratingsEnabled: Boolean = ratingRepository.containsLocale(languageCode)

    /**
     * Raw DTOs from every loaded page, in load order. The id lookups in the handlers take the
     * first match, so they only find articles that are already loaded.
     */
    private val articles = ArrayList<ArticleDto>()

    /**
     * Stamped on each new item by toItem and kept in sync with the preference by
     * onPreferenceChanged.
     */
    private var viewMode: LayoutSize = preferences.newsViewMode

    private var isLoading: Boolean = false
    private var isRefreshing: Boolean = false

    // Set after sharing; the next detach reports the screen view instead of a new session
    private var isScreenViewPending: Boolean = false

    /**
     * Total page count from the last successful response. loadMore only fetches while page <=
     * lastPage.
     */
    private var lastPage: Int = 1
    /**
     * The next page to request. It is advanced only after a non-empty or later page succeeds.
     */
    private var page: Int = 1

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        loadArticles()
    }

    fun onViewDetached(view: ArticleListView) {
        // super is called directly; calling this.detachView would come back here.
        super.detachView(view)

        if (isScreenViewPending) {
            isScreenViewPending = false

            trackScreenView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancels any in-flight page request so its callbacks cannot touch the view after
        // destruction.
        compositeDisposable.clear()
    }

    fun loadMore() {
        // With pages = 3, pages 1–3 load in turn. page then becomes 4 and further calls do
        // nothing.
        if (page <= lastPage) {
            loadArticles()
        }
    }

    fun refresh() {
        // Cancels any running request first, so its result cannot be appended after the list is
        // reset.
        compositeDisposable.clear()

        articlesRepository.clear()

        articles.clear()

        page = 1

        isRefreshing = true
        // Cleared so the isLoading guard in loadArticles lets this reload through.
        isLoading = false

        loadArticles()
    }

    fun retry() {
        compositeDisposable.clear()

        // page is untouched, so the same page that failed is requested again.
        isLoading = false

        loadArticles()
    }

    fun onViewStarted() {
        if (!isScreenViewPending) {
            analytics.startSession()
        }

        // A share only suppresses one session start.
        isScreenViewPending = false
    }

    fun trackScreenView() {
        // This only reports while no share is pending, and onViewDetached clears the flag before
        // calling it. A "0 secs" interval is only logged, never sent.
        if (!isScreenViewPending) {
            // Time since analytics.startSession was last called from onViewStarted.
            val viewInterval = System.currentTimeMillis() - analytics.getSessionStartTime()
            val formattedInterval = analytics.formatViewInterval(viewInterval)

            if ("0 secs" == formattedInterval) {
                timber.log.Timber.d("View interval = %s", "0 secs")
            } else {
                val props = JSONObject()
                props.put("Name", "News")
                props.put("ViewInterval", formattedInterval)
                props.put("Language", languageName)

                // LARGE maps to "Single"; every other mode is reported as "List".
                val layout = if (viewMode == LayoutSize.LARGE) "Single" else "List"
                props.put("Layout", layout)

                analytics.trackEventWithProperties("ScreenView", props)
            }
        }
    }

    fun onPreferenceChanged(key: String) {
        if (key == "news_view_mode") {
            viewMode = preferences.newsViewMode

            // Only the view's layout changes here. Items already built keep the viewMode they were
            // given in toItem.
            viewState.setLayout(viewMode, adsEnabled)
        }
    }

    @SuppressLint("CheckResult")
    fun onItemClick(id: Int, position: Int) {
        // The position argument is only used in the analytics payload, shifted to 1-based.
        val article = articles.firstOrNull {
            it.id == id
        }

        if (article != null) {
            if (article.type == "advertising") {
                viewState.openUrl(article.link)

                val props = JSONObject()
                props.put("Id", article.id)
                props.put("Name", article.title)
                props.put("Link", article.link)
                props.put("Position", position + 1)
                props.put("Action", "Tap")
                analytics.trackEventWithProperties("AdvItem", props)

                // Ad items without a placeId are reported to analytics but not to the article
                // cache.
                if (article.placeId != null) {
                    articlesRepository
                            .trackArticleAction(deviceToken, article.placeId, "click")
                }
            } else {
                val domain = extractHost(article.link)

                // Video links open in the browser rather than the article screen
                if (domain.contains("youtube.com") || domain.contains("youtu.be")) {
                    viewState.openUrl(article.link)

                    val props = JSONObject()
                    props.put("Link", article.link)
                    props.put("Domain", domain)
                    props.put("Language", languageName)
                    props.put("From", "News")
                    props.put("By", "Link")
                    analytics.trackEventWithProperties("OpenInBrowser", props)

                    // A fixed reading time of 30 000 ms is reported for links opened externally.
                    articlesRepository.trackArticleTime(deviceToken, id, 30_000L)
                } else {
                    // The final 0 is passed as tabVariant.
                    viewState.openArticle(
                            id,
                            userDataRepository.isBookmarked(id),
                            0
                    )
                }

                // Both the video and in-app branches mark the item visited, but ads never do.
                viewState.setVisited(id, true)
                userDataRepository.markViewed(id)
            }
        }
    }

    @SuppressLint("CheckResult")
    fun onBookmarkToggled(id: Int, bookmarked: Boolean) {
        // The view and local store are updated before the server call, whether or not the article
        // is in the loaded list.
        viewState.setBookmarked(id, bookmarked)

        if (bookmarked) {
            userDataRepository.addBookmark(id)
        } else {
            userDataRepository.removeBookmark(id)
        }

        val article = articles.firstOrNull {
            it.id == id
        }

        // Analytics needs the link, so it is skipped when the id is not among loaded articles. The
        // server update below still runs.
        if (article != null) {
            val props = JSONObject()
            props.put("Action", if (bookmarked) "Add" else "Remove")
            props.put("Link", article.link)
            props.put("Domain", extractHost(article.link))
            props.put("Screen", "News")
            analytics.trackEventWithProperties("BookmarkAction", props)
        }

        // The server receives 1 for added and 0 for removed.
        bookmarksRepository.replaceBookmark(deviceToken, id, if (bookmarked) 1 else 0)
    }

    fun onShareClick(id: Int) {
        val article = articles.firstOrNull {
            it.id == id
        }

        if (article != null) {
            // Makes the next onViewDetached report a screen view and the next onViewStarted skip
            // starting a session.
            isScreenViewPending = true

            viewState
                    .shareArticle(buildShareText(article.title, id, article.sharingLink ?: ""))

            val props = JSONObject()
            props.put("Domain", extractHost(article.link))
            props.put("Link", article.link)
            props.put("Type", "List")
            analytics.trackEventWithProperties("Share", props)

            articlesRepository.trackArticleShare(deviceToken, id)
        }
    }

    fun onAdItemViewed(id: Int, position: Int) {
        val article = articles.firstOrNull {
            it.id == id
        }

        if (article != null) {
            val props = JSONObject()
            props.put("Id", id)
            props.put("Name", article.title)
            props.put("Link", article.link)
            // Stored 0-based position 4 is reported as Position 5.
            props.put("Position", position + 1)
            props.put("Action", "View")
            analytics.trackEventWithProperties("AdvItem", props)

            if (article.placeId != null) {
                articlesRepository
                        .trackArticleAction(deviceToken, article.placeId, "view")
            }
        }
    }

    private fun loadArticles() {
        // Drops calls while a request is active or after a failure; only refresh and retry clear
        // the flag.
        if (isLoading) {
            return
        }

        isLoading = true

        // Runs before page changes, so it picks the indicator for the page being requested.
        showLoading()

        val cardSubscription = articlesRepository
                .getArticles(rubricId, languageCode, page)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(io.reactivex.functions.Function<ArticlePageDto, Pair<ArticlePageDto, List<ListItem.Article>>> { response ->
                    val list = response.items.map { toItem(it) }

                    // With ads on, the first page of the short layout gets one large card
                    if (page == 1 && adsEnabled && viewMode === LayoutSize.SHORT) {
                        // Only the last item of page 1 becomes LARGE. For example, with 10 items,
                        // index 9 is enlarged.
                        list.lastOrNull()?.viewMode = LayoutSize.LARGE
                    }

                    return@Function response to list
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(io.reactivex.functions.Consumer<Pair<ArticlePageDto, List<ListItem.Article>>> { result ->
                    hideLoading()
                    // Hides any error left from an earlier failure: the full-screen error on page
                    // 1, the footer error on later pages.
                    resetView()

                    val response = result.first
                    val list = result.second

                    // An empty first page shows the no-results state instead of appending.
                    if (page == 1 && response.items.isEmpty()) {
                        viewState.showNoResults()

                        return@Consumer
                    } else {
                        articles.addAll(response.items)

                        // Refreshed on every successful page, so a change in the total page count
                        // is picked up.
                        lastPage = response.pages

                        val articleListView = viewState

                        if (page == 1) {
                            // Runs at page 1, so a refresh replaces the view's list instead of
                            // appending to it.
                            articleListView.clearArticles()
                        }

                        articleListView.showArticles(list)
                    }

                    // Advanced only here, after a page was shown, so retry re-requests a failed
                    // page.
                    page++

                    isLoading = false
                    isRefreshing = false
                }, io.reactivex.functions.Consumer<Throwable> { e ->
                    hideLoading()

                    showError(e.toErrorSource())

                    // Kept true so loadMore stays idle until retry or refresh resets it.
                    isLoading = true
                    isRefreshing = false
                })

        compositeDisposable.add(cardSubscription)
    }

    private fun showLoading() {
        val articleListView = viewState

        // Checked first, so a refresh uses the pull-to-refresh indicator even though page is 1.
        if (isRefreshing) {
            articleListView.setRefreshing(true)
        } else if (page == 1) {
            articleListView.setLoading(true)
        } else {
            // Hides a previous footer error before the paging spinner appears.
            articleListView.setErrorVisible(false)
            articleListView.setPagingLoading(true)
        }
    }

    private fun hideLoading() {
        val articleListView = viewState

        if (isRefreshing) {
            articleListView.setRefreshing(false)
        } else if (page == 1) {
            articleListView.setLoading(false)
        } else {
            articleListView.setPagingLoading(false)
        }
    }

    private fun showError(error: ErrorSource) {
        val articleListView = viewState

        // Same precedence as showLoading: a refresh error, then a first-page error, then the
        // footer error.
        if (isRefreshing) {
            articleListView.showRefreshError(error)
        } else if (page == 1) {
            articleListView.showError(error)
        } else {
            articleListView.setErrorVisible(true)
        }
    }

    private fun resetView() {
        val articleListView = viewState

        // Ignores isRefreshing; a refresh is at page 1, so it clears the full-screen error.
        if (page == 1) {
            articleListView.hideError()
        } else {
            articleListView.setErrorVisible(false)
        }
    }

    private fun toItem(cardDto: ArticleDto): ListItem.Article {
        return ListItem.Article(
                id = cardDto.id,
                type = if (cardDto.type == "advertising") ItemKind.ADVERTISING else ItemKind.ARTICLE,
                image = cardDto.image,
                hasVideo = cardDto.hasVideo ?: false,
                title = cardDto.title,
                source = "${extractHost(cardDto.link)} • ",
                time = (cardDto.publication ?: 0L) * 1_000L,
                timeFormat = languageCode,
                ratingColor = if (ratingsEnabled) parseColor(cardDto.ratingColor ?: "") else -1,
                hasRating = ratingsEnabled,
                isBookmarked = userDataRepository.isBookmarked(cardDto.id),
                isViewed = userDataRepository.isViewed(cardDto.id),
                viewMode = viewMode
        )
    }

    // Returns -1 for an empty or unparsable color
    private fun parseColor(color: String): Int {
        val parsed = if (color.isEmpty()) {
            -1
        } else {
            try {
                // Color.parseColor throws IllegalArgumentException for unknown formats; that is
                // caught below and turned into -1.
                Color.parseColor(color)
            } catch (e: Exception) {
                timber.log.Timber.e(e, "Color parse exception.")
                -1
            }
        }

        return parsed
    }

    override fun detachView(v: ArticleListView) {
        // Every detach goes through onViewDetached, so a pending screen view is reported.
        onViewDetached(v)
    }

}
