/*
 * Sets up process-wide state and analytics SDKs once, when the process starts. onCreate fills the
 * companion's shared fields, then calls initThirdPartySdks, which starts crash reporting, Flurry
 * and AppsFlyer in that order. Other classes read the companion fields statically, so those reads
 * only work after onCreate has run.
 */
package com.lanranix

import android.app.Application
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.util.Log

import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import com.lanranix.base.InstallationId
import com.flurry.android.FlurryAgent

import io.fabric.sdk.android.Fabric

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        application = this
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // All three companion fields are set before any third-party setup starts.
        deviceToken = InstallationId.getInstallationId(this)

        initThirdPartySdks()
    }

    private fun initThirdPartySdks() {
        // Initialize Fabric with Crashlytics reporting enabled.
        val crashlyticsKit = Crashlytics.Builder()
                .core(CrashlyticsCore.Builder().disabled(false).build())
                .build()
        Fabric.with(this, crashlyticsKit)

        FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(10_000)
                .withLogLevel(Log.VERBOSE)
                .build(this, "YOUR_FLURRY_API_KEY")

        val appsFlyerListener = AppsFlyerListener()
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", appsFlyerListener, applicationContext)
        AppsFlyerLib.getInstance().startTracking(this)
    }

    class AppsFlyerListener : AppsFlyerConversionListener {
        override fun onInstallConversionDataLoaded(map: MutableMap<String, String>?) {
        }

        override fun onAppOpenAttribution(map: MutableMap<String, String>?) {
        }

        override fun onInstallConversionFailure(message: String?) {
        }

        override fun onAttributionFailure(message: String?) {
        }
    }

    companion object {
        /**
         * These are lateinit, so reading any of them before App.onCreate throws
         * UninitializedPropertyAccessException instead of returning null.
         */
        lateinit var sharedPreferences: SharedPreferences
        lateinit var application: Application
        lateinit var deviceToken: String
    }

}
