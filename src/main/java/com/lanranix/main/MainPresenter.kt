/*
 * Drives the main screen: on first attach it picks which dialogs to show from stored preferences,
 * and it turns clicks into view commands, preference writes and analytics events. Feedback reports
 * run on the IO scheduler inside the shared CompositeDisposable, which onDestroy clears.
 */
package com.lanranix.main

import com.arellomobile.mvp.MvpPresenter
import com.lanranix.analytics.AnalyticsTracker
import com.lanranix.base.LayoutSize
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.FeedbackCache
import com.lanranix.cache.LanguageCache
import com.lanranix.cache.LocaleCache
import com.lanranix.cache.UserHolder
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import org.json.JSONObject

class MainPresenter(private val feedbackRepository: FeedbackCache,
                    private val preferences: AppPreferences,
                    private val compositeDisposable: CompositeDisposable,
                    private val deviceToken: String) : MvpPresenter<MainView>() {

    // Called when the view is attached for the first time
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // The flag is saved before showing, so the rating popup appears at most once, and only for
        // a locale known to LocaleCache.
        if (!preferences.isRatingDialogShowed && LocaleCache.containsLocale(preferences.appLocale)) {
            preferences.isRatingDialogShowed = true
            viewState.showRatingDialog(true)
        }

        // Same save-then-show order as the rating popup, but without the locale check.
        if (!preferences.isOnboardingShowed) {
            preferences.isOnboardingShowed = true
            viewState.showOnboardingDialog()
        }

        if (preferences.shouldShowFeedbackDialog) {
            // Each showing stamps the current time and raises the stored count by one, e.g. from 2
            // to 3, before the dialog opens.
            preferences.feedbackLastShowTime = System.currentTimeMillis()
            preferences.feedbackDialogShowedCount = preferences.feedbackDialogShowedCount + 1
            viewState.showDoYouLikeDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes any pending subscription, such as an unfinished feedback report, and the
        // container stays reusable.
        compositeDisposable.clear()
    }

    fun toggleViewMode() {
        // LARGE becomes SHORT and any other stored value becomes LARGE; the view then gets the
        // value read back from preferences.
        preferences.newsViewMode =
                if (preferences.newsViewMode == LayoutSize.LARGE)
                    LayoutSize.SHORT
                else
                    LayoutSize.LARGE
        viewState.setViewMode(preferences.newsViewMode)
    }

    fun sendFeedback(message: String) {
        // An empty message sends nothing; the report's success and error results are both ignored.
        if (message.length > 0) {
            compositeDisposable += feedbackRepository.sendReport(
                    preferences.appLocale, deviceToken,
                    "android", "1.1.1",
                    message)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe({}, {})
        }
    }

    fun onPrivacyClick() {
        viewState.openPrivacyPolicy()
    }

    fun onDisclaimerClick() {
        viewState.openDisclaimer()
    }

    fun onRateAppClick() {
        AnalyticsTracker.trackEvent("RateApp")
        viewState.rateApp()
    }

    fun onAboutClick() {
        viewState.openAbout()
    }

    fun onFeedbackClick() {
        viewState.openFeedback()
    }

    fun onSettingsClick() {
        viewState.openSettings()
    }

    fun onRatingClick() {
        // Passes false, where the first-attach path passes true.
        viewState.showRatingDialog(false)
    }

    fun onCustomItemClick() {
        val user = UserHolder.currentUser
        // With no current user nothing happens; otherwise the link opens, then an event logs the
        // language name and the link.
        user?.let {
            viewState.openLink(user.link)

            val props = JSONObject()
            props.put("Language", LanguageCache.languageNameFor(preferences.appLocale))
            props.put("Link", user.link)
            AnalyticsTracker.trackEventWithProperties("HiddenButton", props)
        }
    }
}
