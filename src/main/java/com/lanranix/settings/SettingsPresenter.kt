/*
 * Backs a settings screen: it keeps notification, do-not-disturb and language choices in
 * AppPreferences and drives SettingsView through viewState. Picking a language loads the list off
 * the main thread. A changed choice is saved, tracked in analytics and sent to the server through
 * sendSettings, whose response refills several singleton caches. Subscriptions tied to the screen
 * go into the injected CompositeDisposable, which is cleared in onDestroy, while the push
 * registration sent on each detachView is not added to it.
 */
package com.lanranix.settings

import android.annotation.SuppressLint
import timber.log.Timber
import com.arellomobile.mvp.MvpPresenter
import com.lanranix.analytics.AnalyticsTracker
import com.lanranix.base.toErrorSource
import com.lanranix.model.ListItem
import com.lanranix.api.NewsApi
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.FeedbackCache
import com.lanranix.cache.LanguageCache
import com.lanranix.cache.LocaleCache
import com.lanranix.cache.NewsStateCache
import com.lanranix.cache.PushRegistrar
import com.lanranix.cache.UserHolder
import com.lanranix.utils.AppUtils
import com.lanranix.utils.FlagStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class SettingsPresenter(
    private val preferences: AppPreferences,
    private val notificationsRepository: PushRegistrar,
    private val languagesRepository: LanguageCache,
    private val compositeDisposable: CompositeDisposable,
    private val mainCache: FlagStore,
    private val newsApi: NewsApi,
    private val analytics: AnalyticsTracker,
    private val deviceToken: String
) : MvpPresenter<SettingsView>() {

    /**
     * Counts taps toward the hidden menu. It is reset only when a tap brings it to seven and is
     * not persisted, so it starts again from zero with each presenter instance.
     */
    private var tapCount = 0

    override fun detachView(view: SettingsView?) {
        super.detachView(view)
        // Registration goes out on every detach, whether or not anything changed, so settings
        // edited while the screen was shown reach the push service once the view goes away.
        sendRegistration()
    }

    @SuppressLint("CheckResult")
    private fun sendRegistration() {
        // With notifications on, the device is registered with the current token, locale, quiet
        // hours and timezone offset; otherwise it is unregistered. When do-not-disturb is off, -1
        // is sent for both quiet-hour bounds.
        if (preferences.isNotificationsEnabled) {
            val isDoNotDisturbEnabled = preferences.isDoNotDisturbEnabled

            notificationsRepository.register(
                deviceToken,
                preferences.notificationToken,
                preferences.appLocale,
                if (isDoNotDisturbEnabled) preferences.doNotDisturbStartSeconds else -1,
                if (isDoNotDisturbEnabled) preferences.doNotDisturbEndSeconds else -1,
                AppUtils.getTimezoneOffsetHours(),
                "android",
                "1.1.1"
            )
                .subscribeOn(Schedulers.io())
                .subscribe({ }, { error -> })
        } else {
            notificationsRepository.unregister(deviceToken)
                .subscribeOn(Schedulers.io())
                .subscribe({ }, { })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes the current subscriptions but leaves the container usable for later
        // additions.
        compositeDisposable.clear()
    }

    fun loadLanguages() {
        // Fetches on the io scheduler, maps each item to ListItem.Language and delivers on the
        // main thread; the lambda given to showLanguages runs when the user picks an entry.
        val disposable = languagesRepository.getLanguages()
            .subscribeOn(Schedulers.io())
            .map { languages -> languages.items.map { ListItem.Language(it.id, it.code, it.name) } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { languages ->
                    viewState.showLanguages(languages, preferences.appLocale) { language ->
                        if (preferences.appLocale != language.code) {
                            // Picking the locale already in use does nothing. The locale is saved
                            // before sendSettings runs so that the request and later screen-view
                            // events read the new value.
                            preferences.appLocale = language.code
                            //Update analytics

                            val properties = JSONObject()
                            val languages = languagesRepository
                            properties.put(
                                "Language",
                                languages.languageNameFor(language.code)
                            )

                            analytics.trackEventWithProperties("ChangeLanguage", properties)
                            mainCache.notified = true
                            sendSettings()
                            viewState.showLanguageChanged()
                        }
                    }
                },
                { viewState.showError(it.toErrorSource()) }
            )
        // Registered here so that onDestroy can cancel a fetch still in flight.
        compositeDisposable += disposable
    }

    fun setNotificationsEnabled(enabled: Boolean) {
        preferences.isNotificationsEnabled = enabled
        // The do-not-disturb switch is enabled only while notifications are on. Its shown state
        // follows this value only if do-not-disturb is stored as on, so the stored preference
        // itself is left untouched.
        viewState.setDoNotDisturbSwitchEnabled(enabled)
        if (preferences.isDoNotDisturbEnabled) {
            viewState.setSwitchState(enabled)
        }
    }

    fun setDoNotDisturbEnabled(enabled: Boolean) {
        // Saved immediately; the server receives it with the next registration on detach.
        preferences.isDoNotDisturbEnabled = enabled
        viewState.setSwitchState(enabled)
    }

    fun setStartTime(time: String) {
        // Parses "HH:mm". A missing or non-numeric part becomes 0, so "7:x" opens the picker at 7
        // and 0. The picked value is zero-padded, so 7 and 5 give "07:05".
        val components = time.split(":")
        val hour = components.getOrNull(0)?.toIntOrNull() ?: 0
        val min = components.getOrNull(1)?.toIntOrNull() ?: 0

        viewState.showTimePicker(hour, min) { selectedHour, selectedMin ->
            val formattedTime = "${"%02d".format(selectedHour)}:${"%02d".format(selectedMin)}"
            // Stored only when the user confirms a time in the picker callback.
            preferences.doNotDisturbStart = formattedTime
            viewState.showTime(formattedTime)
        }
    }

    /**
     * Mirrors setStartTime, but stores the end of quiet hours and reports it through
     * showSelectedTime.
     */
    fun setEndTime(time: String) {
        val components = time.split(":")
        val hour = components.getOrNull(0)?.toIntOrNull() ?: 0
        val min = components.getOrNull(1)?.toIntOrNull() ?: 0

        viewState.showTimePicker(hour, min) { selectedHour, selectedMin ->
            val formattedTime = "${"%02d".format(selectedHour)}:${"%02d".format(selectedMin)}"
            preferences.doNotDisturbEnd = formattedTime
            viewState.showSelectedTime(formattedTime)
        }
    }

    fun countTap() {
        tapCount++
        if (tapCount >= 7) {
            tapCount = 0
            viewState.showHiddenMenu()
        }
    }

    fun flushAnalytics() {
        // Only calls analytics.startSession; trackScreenView measures elapsed time from
        // getSessionStartTime.
        analytics.startSession()
    }

    fun trackScreenView() {
        val timeSpent = System.currentTimeMillis() - analytics.getSessionStartTime()
        val viewInterval = analytics.formatViewInterval(timeSpent)

        // A stay that the formatter renders as "0 secs" is only logged at debug level, and no
        // event is sent.
        if (viewInterval == "0 secs") {
            Timber.d("View interval = %s", "0 secs")
            return
        }

        val properties = JSONObject()
        properties.put("Name", "Settings")
        properties.put("ViewInterval", viewInterval)
        properties.put(
            "Language",
            languagesRepository.languageNameFor(preferences.appLocale)
        )
        analytics.trackEventWithProperties("ScreenView", properties)
    }

    @SuppressLint("CheckResult")
    private fun sendSettings() {
        // The push token is included only while notifications are enabled; otherwise an empty
        // string is sent.
        val token = if (preferences.isNotificationsEnabled) {
            preferences.notificationToken
        } else ""

        val doNotDisturb = preferences.isDoNotDisturbEnabled

        // Runs on the io scheduler with no observeOn, so the success block writes to the
        // singletons on a background thread. It is not added to compositeDisposable, so it can
        // finish after the presenter is destroyed.
        newsApi.getInitData(
            preferences.appLocale,
            deviceToken,
            "android",
            "1.1.1",
            if (doNotDisturb) preferences.doNotDisturbStartSeconds else -1,
            if (doNotDisturb) preferences.doNotDisturbEndSeconds else -1,
            AppUtils.getTimezoneOffsetHours(),
            token
        )
            .subscribeOn(Schedulers.io())
            .subscribe({
                // Copies each part of the response into its shared cache as received. Feedback
                // themes are keyed by the locale that is current when the response arrives.
                LanguageCache.instance.saveLanguages(it.languages)
                val cache = FeedbackCache.instance
                cache.cacheThemes(AppPreferences.instance.appLocale, it.feedbackThemes)
                UserHolder.instance.currentUser = it.hiddenButton
                NewsStateCache.instance.setBookmarks(it.userBookmarks)
                NewsStateCache.instance.setViewed(it.userViewed)
                LocaleCache.instance.setLocales(it.showRating)
            }, { })
    }
}
