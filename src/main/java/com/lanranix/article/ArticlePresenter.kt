/*
 * Drives an article screen: it loads the article off the main thread, hands the result to the
 * view, and sends share, bookmark, browser-open and screen-view actions to the caches and to
 * analytics. The loaded article is kept in a field, and share, bookmark analytics and screen-view
 * tracking read it. Attach and detach together time each visit. The share flag is set by
 * shareArticle and checked and cleared by detachView, onViewResumed and trackScreenView, so the
 * order of those calls decides whether a session starts or a screen view is sent.
 */
package com.lanranix.article

import android.annotation.SuppressLint
import timber.log.Timber
import com.arellomobile.mvp.MvpPresenter
import com.lanranix.analytics.AnalyticsTracker
import com.lanranix.base.toErrorSource
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.ArticleCache
import com.lanranix.cache.BookmarksCache
import com.lanranix.cache.LanguageCache
import com.lanranix.cache.NewsStateCache
import com.lanranix.dto.ArticleDataDto
import com.lanranix.utils.AppUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

@SuppressLint("CheckResult")
class ArticlePresenter(
    preferences: AppPreferences,
    private val userDataRepository: NewsStateCache,
    private val bookmarksRepository: BookmarksCache,
    private val articlesRepository: ArticleCache,
    private val languagesRepository: LanguageCache,
    private val compositeDisposable: CompositeDisposable,
    private val analytics: AnalyticsTracker,
    private val deviceToken: String,
    private val articleId: Int,
    private val fromNotification: Boolean
) : MvpPresenter<ArticleView>() {

    /**
     * Set on each attach; detachView subtracts it from the current time to get milliseconds on
     * screen.
     */
    private var viewStartTime = 0L
    /**
     * Null until the first successful load; shareArticle and trackScreenView return early while it
     * is null.
     */
    private var article: ArticleDataDto? = null
    /**
     * While set, trackScreenView sends nothing and onViewResumed starts no session.
     */
    private var pendingSessionRestartOnShare = false
    /**
     * Cleared on both success and error, so a failed load can be retried.
     */
    private var loading = false

    private val language = preferences.appLocale
    /**
     * Resolved once at construction; only openInBrowser uses this cached name.
     */
    private val languageName = languagesRepository.languageNameFor(language)

    /**
     * Moxy calls this once, for the first view attached, so later reattachments keep the loaded
     * state without refetching.
     */
    override fun onFirstViewAttach() {
        loadArticle()
    }

    override fun attachView(view: ArticleView) {
        super.attachView(view)
        viewStartTime = System.currentTimeMillis()
    }

    override fun detachView(view: ArticleView) {
        super.detachView(view)
        val spentTime = System.currentTimeMillis() - viewStartTime
        // Non-positive durations and ids are not reported; for example, attach at 1000 ms and
        // detach at 4500 ms sends 3500.
        if (spentTime > 0 && articleId > 0) articlesRepository.trackArticleTime(deviceToken, articleId, spentTime)
        // A share sets this flag. When the view is detached, the flag is cleared and the screen
        // view is reported then, instead of while the share is still open.
        if (pendingSessionRestartOnShare) {
            pendingSessionRestartOnShare = false
            trackScreenView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels an in-flight load; a subscription added to this container afterwards is disposed
        // at once.
        compositeDisposable.dispose()
    }

    fun reload() {
        loadArticle()
    }

    fun shareArticle() {
        // Before the article has loaded, sharing does nothing.
        val post = article ?: return
        pendingSessionRestartOnShare = true
        viewState.share(AppUtils.buildShareText(post.title.orEmpty(), articleId, post.sharingLink.orEmpty()))
        JSONObject()
            .put("Domain", post.link?.let { AppUtils.extractHost(it) }.orEmpty())
            .put("Link", post.link.orEmpty())
            .put("Type", "WebView")
            .apply { analytics.trackEventWithProperties("Share", this) }
        articlesRepository.trackArticleShare(deviceToken, articleId)
    }

    fun setBookmark(bookmarked: Boolean) {
        // The local bookmark store changes first, then the remote call at the end sends the same
        // state.
        if (bookmarked) userDataRepository.addBookmark(articleId)
        else userDataRepository.removeBookmark(articleId)
        // Analytics
        article?.let {
            JSONObject()
                .put("Action", if (bookmarked) "Add" else "Remove")
                .put("Link", it.link.orEmpty())
                .put("Domain", it.link?.let { AppUtils.extractHost(it) }.orEmpty())
                .put("Screen", "Post")
                .apply { analytics.trackEventWithProperties("BookmarkAction", this) }
        }
        // The new state is sent as 1 for added and 0 for removed.
        bookmarksRepository.replaceBookmark(deviceToken, articleId, if (bookmarked) 1 else 0)
    }

    fun onViewResumed() {
        if (!pendingSessionRestartOnShare) analytics.startSession()
        // Cleared either way, so the next resume starts a session.
        pendingSessionRestartOnShare = false
    }

    fun trackScreenView() {
        if (pendingSessionRestartOnShare) return
        val post = article ?: return
        // Measured from the analytics session start, not from viewStartTime.
        val viewDuration = analytics.formatViewInterval(System.currentTimeMillis() - analytics.sessionStartTime)
        // A duration formatted as "0 secs" is only logged and never sent as an event.
        if (viewDuration == "0 secs") {
            Timber.d("View interval = %s", viewDuration)
        } else {
            JSONObject()
                .put("Name", "Post")
                .put("ViewInterval", viewDuration)
                .put("Language", languagesRepository.languageNameFor(language))
                .put("Domain", post.link?.let { AppUtils.extractHost(it) }.orEmpty())
                .put("Link", post.link.orEmpty())
                .put("Source", if (fromNotification) "notification" else "list")
                .put("Type", if (post.hasVideo == true) "video" else "article")
                .apply { analytics.trackEventWithProperties("ScreenView", this) }
        }
    }

    fun openInBrowser(url: String) {
        viewState.openLink(url)
        // Analytics
        JSONObject()
            .put("Link", url)
            .put("Domain", AppUtils.extractHost(url))
            .put("Language", languageName)
            .put("From", "Post")
            .put("By", "Link")
            .apply { analytics.trackEventWithProperties("OpenInBrowser", this) }
    }

    private fun loadArticle() {
        // A reload while a request is running is ignored, so only one request runs at a time.
        if (loading) return
        loading = true
        viewState.showProgress(true)
        // Fetches on the io scheduler and delivers to the main thread, because both handlers touch
        // viewState.
        compositeDisposable += articlesRepository.getArticleData(articleId, deviceToken, language)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    article = it
                    viewState.showContent()
                    viewState.showProgress(false)
                    viewState.setArticleUrl(it.link.orEmpty())
                    loading = false
                },
                {
                    viewState.showProgress(false)
                    viewState.showError(it.toErrorSource())
                    loading = false
                })
    }
}
