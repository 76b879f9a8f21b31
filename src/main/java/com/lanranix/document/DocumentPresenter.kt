/*
 * Loads one document's HTML for the app's current language and pushes loading, error and content
 * states to DocumentView. The load starts on the first view attach and again on retry. A loading
 * flag lets only one request run at a time. Each subscription is kept in a CompositeDisposable
 * that is disposed when the presenter is destroyed. Separately, onResume starts an analytics
 * session and onPause reports how long the screen was viewed.
 */
package com.lanranix.document

import timber.log.Timber
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.lanranix.analytics.AnalyticsTracker
import com.lanranix.base.toErrorSource
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.DocumentCache
import com.lanranix.cache.LanguageCache
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

@InjectViewState
class DocumentPresenter(languagesRepository: LanguageCache,
                        preferences: AppPreferences,
                        private val documentRepository: DocumentCache,
                        private val compositeDisposable: CompositeDisposable,
                        private val analytics: AnalyticsTracker,
                        private val document: String
) : MvpPresenter<DocumentView>() {

    /**
     * The language is captured once at construction, so a locale change while this presenter lives
     * does not reload the document.
     */
    private val languageCode = preferences.appLocale
    private val languageName = languagesRepository.languageNameFor(languageCode)
    /**
     * Screen name sent with analytics events; an unrecognised key is reported as "N/A".
     */
    private val screenName = when (document) {
        "privacy-policy" -> "Privacy Policy"
        "about" -> "About"
        "disclaimer" -> "Disclaimer"
        else -> "N/A"
    }

    private var loading: Boolean = false


    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        loadDocument()
    }

    override fun onDestroy() {
        super.onDestroy()

        compositeDisposable.dispose()
    }


    fun onResume() {
        analytics.startSession()
    }

    fun onPause() {
        // Difference between now and the session start recorded in onResume, which the tracker
        // turns into the interval text sent with the event.
        val timeSeconds = System.currentTimeMillis() - analytics.getSessionStartTime()
        val viewInterval = analytics.formatViewInterval(timeSeconds)

        // An empty interval is only logged, not reported
        if (viewInterval == "0 secs") {
            Timber.d("View interval = %s", viewInterval)
        } else {
            val properties = JSONObject().apply {
                put("Name", screenName)
                put("ViewInterval", viewInterval)
                put("Language", languageName)
            }

            analytics.trackEventWithProperties("ScreenView", properties)
        }
    }


    fun retry() {
        loadDocument()
    }


    private fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    private fun loadDocument() {
        // A retry tapped while a request is still pending is dropped.
        if (loading) return

        setLoading(true)
        viewState.showLoading(true)

        // The document is fetched on the io scheduler, and a null html becomes an empty page.
        // Results arrive on the main thread, where the view is touched. Both branches clear the
        // flag, so a later retry can run.
        val disposable = documentRepository.getDocument(document, languageCode)
                .subscribeOn(Schedulers.io())
                .map { it.html ?: "" }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.showLoading(false)
                    viewState.hideError()

                    viewState.showHtml(it)

                    setLoading(false)
                }, {
                    viewState.showLoading(false)
                    viewState.showError(it.toErrorSource())

                    setLoading(false)
                })

        compositeDisposable += disposable
    }

}
