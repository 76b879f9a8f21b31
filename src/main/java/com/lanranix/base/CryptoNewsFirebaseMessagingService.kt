/*
 * Handles a new push token by saving it and then syncing with the push backend. If notifications
 * are on, the device is registered with locale, quiet-hours window and timezone. Otherwise it is
 * unregistered. Both calls run on the io scheduler, and their outcomes are not observed.
 */
package com.lanranix.base

import android.annotation.SuppressLint
import com.appsflyer.AppsFlyerLib
import com.lanranix.App
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.PushRegistrar
import com.lanranix.utils.timezoneOffsetHours
import com.google.firebase.messaging.FirebaseMessagingService
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class CryptoNewsFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * CheckResult is suppressed because the Disposables returned by subscribe are not kept.
     */
    @SuppressLint("CheckResult")
    override fun onNewToken(deviceToken: String) {
        super.onNewToken(deviceToken)

        deviceToken ?: return

        // AppsFlyer uninstall tracking
        AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, deviceToken)

        val appPreferences = AppPreferences.instance
        // The token is saved in both branches, including when notifications are off and the device
        // is unregistered.
        appPreferences.notificationToken = deviceToken

        if (appPreferences.isNotificationsEnabled) {
            // When do-not-disturb is off, both the start and end seconds are sent as -1 instead of
            // the stored window.
            val isDndEnabled = appPreferences.isDoNotDisturbEnabled
            // Registration is sent with App.deviceToken as the device id and the new push token as
            // the token. Subscribing on io starts the request off the main thread.
            PushRegistrar.instance
                .register(
                    App.deviceToken,
                    deviceToken,
                    appPreferences.appLocale,
                    if (isDndEnabled) appPreferences.doNotDisturbStartSeconds else -1,
                    if (isDndEnabled) appPreferences.doNotDisturbEndSeconds else -1,
                    timezoneOffsetHours,
                    "android",
                    "1.1.1"
                )
                .subscribeOn(Schedulers.io())
                .subscribe(
                    Action {},
                    Consumer {}
                )
        } else {
            // Unregistering uses only App.deviceToken, not the new push token.
            PushRegistrar.instance
                .unregister(App.deviceToken)
                .subscribeOn(Schedulers.io())
                .subscribe(
                    Action {},
                    Consumer {}
                )
        }
    }

}
