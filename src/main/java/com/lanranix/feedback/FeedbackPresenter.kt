/*
 * Presenter for the feedback screen: it loads feedback themes on the first view attach, sends a
 * submitted form through the feedback cache and reports progress, success or errors back through
 * the view state. Network work runs on the IO scheduler with results delivered on the main thread,
 * and every subscription joins one disposable container that is cleared on destroy. Resume and
 * pause bracket an analytics screen-view session.
 */
package com.lanranix.feedback

import com.arellomobile.mvp.MvpPresenter
import com.lanranix.analytics.AnalyticsTracker
import com.lanranix.base.toErrorSource
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.FeedbackCache
import com.lanranix.cache.LanguageCache
import com.lanranix.dto.FeedbackTheme
import org.json.JSONObject

class FeedbackPresenter(
    private val feedbackRepository: FeedbackCache,
    private val languagesRepository: LanguageCache,
    preferences: AppPreferences,
    private val analytics: AnalyticsTracker,
    private val compositeDisposable: io.reactivex.disposables.CompositeDisposable,
    private val deviceToken: String
) : MvpPresenter<FeedbackView>() {

    /**
     * Read once at construction, so a later locale change is not seen by this presenter.
     */
    private val language = preferences.appLocale
    /**
     * Blocks a second send while one is in flight; both result callbacks reset it.
     */
    private var sending: Boolean = false

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadThemes()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes pending loads and sends so their callbacks no longer reach the view.
        compositeDisposable.clear()
    }

    fun onPrivacyPolicyClicked() {
        viewState.openPrivacyPolicy()
    }

    fun onViewResumed() {
        analytics.startSession()
    }

    fun onViewPaused() {
        // Elapsed time since the session start; for example, a start at 10000 ms and a pause at
        // 25000 ms give 15000 ms to format.
        val sessionLength = System.currentTimeMillis() - analytics.getSessionStartTime()
        val interval = analytics.formatViewInterval(sessionLength)
        // A zero-length interval is only logged, not tracked as a screen view.
        if (interval != "0 secs") {
            val properties = JSONObject().apply {
                put("Name", "Feedback")
                put("ViewInterval", interval)
                put("Language", languagesRepository.languageNameFor(language))
            }
            analytics.trackEventWithProperties("ScreenView", properties)
        } else {
            timber.log.Timber.d("View interval = %s", interval)
        }
    }

    fun sendFeedback(themeId: Int, themeUniversalName: String, name: String, email: String, message: String) {
        if (sending) return
        sending = true

        viewState.showProgress(true)
        // Platform and version go out as fixed values alongside the form fields.
        val subscription = feedbackRepository
            .sendFeedback(
                deviceToken,
                language,
                themeId,
                name,
                email,
                message,
                "android",
                "1.1.1",
                themeUniversalName
            )
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({
                // Success is tracked with the language name and the theme universal name before
                // the view is updated.
                val properties = JSONObject().apply {
                    put("Language", languagesRepository.languageNameFor(language))
                    put("Subject", themeUniversalName)
                }
                analytics.trackEventWithProperties("FeedbackSend", properties)

                val viewState = viewState
                viewState.showProgress(false)
                viewState.showFeedbackSent()
                sending = false
            }, { throwable ->
                val viewState = viewState
                viewState.showProgress(false)
                viewState.showError(throwable.toErrorSource())
                sending = false
            })
        compositeDisposable.add(subscription)
    }

    /**
     * Runs only from onFirstViewAttach; a failure shows an error, and there is no retry.
     */
    private fun loadThemes() {
        val subscription = feedbackRepository.getFeedbackThemes(language)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ themes: List<FeedbackTheme> ->
                viewState.showThemes(themes)
            }, { throwable ->
                viewState.showError(throwable.toErrorSource())
            })
        compositeDisposable.add(subscription)
    }
}
