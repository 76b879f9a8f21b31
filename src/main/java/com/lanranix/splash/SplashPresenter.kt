/*
 * Picks the screen to open after launch. On every view attach it routes at once from stored
 * consent and the article id if the FlagStore firstRun flag is set. Otherwise it loads languages,
 * checks the app locale, requests init data, stores that data in several caches and sets the flag
 * before routing. Routing requests run on the io scheduler, deliver on the main thread and sit in
 * one CompositeDisposable that detach and retry clear. When privacy consent exists, one AppStarted
 * analytics event with the advertising id is sent per presenter.
 */
package com.lanranix.splash

import android.annotation.SuppressLint
import com.amplitude.api.Amplitude
import com.arellomobile.mvp.MvpPresenter
import com.lanranix.App
import com.lanranix.analytics.AnalyticsTracker
import com.lanranix.base.toErrorSource
import com.lanranix.api.NewsApi
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.FeedbackCache
import com.lanranix.cache.LanguageCache
import com.lanranix.cache.LocaleCache
import com.lanranix.cache.NewsStateCache
import com.lanranix.cache.UserHolder
import com.lanranix.dto.InitDto
import com.lanranix.utils.AppUtils
import com.lanranix.utils.FlagStore
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import org.json.JSONObject
import timber.log.Timber

class SplashPresenter(
        private val languagesRepository: LanguageCache,
        private val mainCache: FlagStore,
        private val preferences: AppPreferences,
        private val compositeDisposable: CompositeDisposable,
        private val newsApi: NewsApi,
        private val deviceToken: String,
        private val articleId: Int?) : MvpPresenter<SplashView>() {

    /**
     * Moxy calls this once per presenter, so a re-attached view does not send the event again.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        if (preferences.isPrivacyAgreed) {
            trackAppStarted()
        }
    }

    override fun attachView(view: SplashView) {
        super.attachView(view)
        // Routing runs on every attach, so a view that comes back starts the route again after
        // detach has cleared the earlier requests.
        routeAfterStart()
    }

    override fun detachView(view: SplashView) {
        super.detachView(view)
        // clear() disposes of in-flight requests without disposing the container, so later
        // subscriptions can still be added.
        compositeDisposable.clear()
    }

    fun retry() {
        compositeDisposable.clear()
        routeAfterStart()
    }

    private fun routeAfterStart() {
        // firstRun is set to true only after init data loads, so once it is true the network steps
        // are skipped.
        if (mainCache.firstRun) {
            if (preferences.isPrivacyAgreed) {
                // Only a positive id opens an article; null, 0 or a negative id opens the main
                // screen, e.g. articleId 0 leads to openMainActivity(true).
                if (articleId != null && articleId > 0) {
                    viewState.openArticleActivity(articleId, true)
                } else {
                    viewState.openMainActivity(true)
                }
            } else {
                // The raw id is passed on, even when it is null or not positive.
                viewState.openPrivacyActivity(articleId, true)
            }
        } else {
            loadLanguages()
        }
    }

    @SuppressLint("CheckResult")
    private fun trackAppStarted() {
        // The blocking advertising-id lookup runs on io, and any failure there becomes "N/A". The
        // subscription is not kept in the disposable, so detach does not cancel it.
        Observable.fromCallable(AdvertisingIdFetcher.instance)
                .subscribeOn(Schedulers.io())
                .onErrorReturn(NotAvailableFallback.instance)
                .subscribe(AppStartedTracker.instance, ErrorLogger.instance)
    }

    private fun loadLanguages() {
        val disposable = languagesRepository.getLanguages()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val appLocale = preferences.appLocale
                    // For example, a stored "fr" with languages en and de fails this check, so the
                    // locale becomes "en" before it is sent with the init request.
                    val isAppLocaleExists = it.items.any { item -> item.code == appLocale }
                    if (!isAppLocaleExists) {
                        preferences.appLocale = "en"
                    }
                    // Init data is requested only after languages load, so the request uses the
                    // checked locale.
                    fetchInitData()
                }, { error ->
                    viewState.showError(error.toErrorSource())
                })
        compositeDisposable += disposable
    }

    private fun fetchInitData() {
        val disposable =
                requestInitData()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ result ->
                            saveInitData(result)
                            mainCache.firstRun = true
                            // The count goes up only when init data loads.
                            preferences.appStartedCount = preferences.appStartedCount + 1
                            val view = viewState
                            view.hideError()
                            if (preferences.isPrivacyAgreed) {
                                if (articleId != null && articleId > 0) {
                                    // The second argument here is fromNotification, not a delay;
                                    // on this path the main screen opens without the half-second
                                    // delay.
                                    view.openArticleActivity(articleId, true)
                                } else {
                                    view.openMainActivity(false)
                                }
                            } else {
                                view.openPrivacyActivity(articleId, false)
                            }
                        }, { error ->
                            viewState.showError(error.toErrorSource())
                        })
        compositeDisposable += disposable
    }

    private fun requestInitData(): Observable<InitDto> {
        val isDoNotDisturbEnabled = preferences.isDoNotDisturbEnabled
        // With notifications off, an empty token is sent.
        val notificationToken = if (preferences.isNotificationsEnabled) preferences.notificationToken else ""
        // When do-not-disturb is off, both of its bounds are sent as -1; otherwise the stored
        // start and end seconds are sent.
        return newsApi.getInitData(
                preferences.appLocale,
                deviceToken,
                "android",
                "1.1.1",
                if (isDoNotDisturbEnabled) preferences.doNotDisturbStartSeconds else -1,
                if (isDoNotDisturbEnabled) preferences.doNotDisturbEndSeconds else -1,
                AppUtils.getTimezoneOffsetHours(),
                notificationToken)
    }

    private fun saveInitData(initData: InitDto) {
        // The feedback themes are cached under the locale in force now.
        val locale = preferences.appLocale
        LanguageCache.saveLanguages(initData.languages)
        FeedbackCache.cacheThemes(locale, initData.feedbackThemes)
        UserHolder.currentUser = initData.hiddenButton
        NewsStateCache.setBookmarks(initData.userBookmarks)
        NewsStateCache.setViewed(initData.userViewed)
        LocaleCache.setLocales(initData.showRating)
    }

    /**
     * Runs on an io thread; if the lookup throws, NotAvailableFallback supplies the value.
     */
    class AdvertisingIdFetcher : Callable<String> {
        override fun call(): String {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(App.application)
            return adInfo.id
        }

        companion object {
            /**
             * One shared instance is enough because the class keeps no state.
             */
            val instance = AdvertisingIdFetcher()
        }
    }

    /**
     * Any error becomes "N/A", so the tracker always receives a string.
     */
    class NotAvailableFallback : Function<Throwable, String> {
        override fun apply(throwable: Throwable): String {
            return "N/A"
        }

        companion object {
            val instance = NotAvailableFallback()
        }
    }

    class AppStartedTracker : Consumer<String> {
        override fun accept(advertisingId: String) {
            val amplitudeInstance = Amplitude.getInstance()

            val eventProperties = JSONObject()
            // If Amplitude has no device id, "N/A" is sent instead.
            eventProperties.put("Amplitude", amplitudeInstance.deviceId ?: "N/A")
            eventProperties.put("FaceBook", "N/A")
            eventProperties.put("AdvID", advertisingId)
            eventProperties.put("Platform", "Android")
            // The language name comes from the app locale at the moment the event is sent.
            eventProperties.put("Language", LanguageCache.languageNameFor(AppPreferences.appLocale))

            AnalyticsTracker.trackEventWithProperties("AppStarted", eventProperties)
        }

        companion object {
            val instance = AppStartedTracker()
        }
    }

    class ErrorLogger : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            // Fetch errors are already mapped to "N/A", so only errors thrown later in the chain,
            // such as in the tracker, reach this logger.
            Timber.e(e)
        }

        companion object {
            val instance = ErrorLogger()
        }
    }
}
