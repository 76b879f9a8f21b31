/*
 * Base activity that forces the app's stored locale onto its context before setup and starts
 * analytics on each creation. On first launch it seeds that stored locale from the device.
 */
package com.lanranix.base

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.lanranix.analytics.AnalyticsTracker
import com.lanranix.cache.AppPreferences
import com.lanranix.utils.LocaleContextWrapper

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        // Only on first launch (start count 0) is the stored locale seeded, from the first two
        // letters of the device language or "en" if there is none. Later launches keep whatever
        // was stored.
        if (AppPreferences.instance.appStartedCount == 0) {
            AppPreferences.instance.appLocale = LocaleContextWrapper.helper.getLocale(newBase)?.language?.take(2) ?: "en"
        }

        // The locale must be applied to the context before it reaches super, so that resources
        // resolve in that language.
        val context = LocaleContextWrapper.helper.setLocale(newBase, AppPreferences.instance.appLocale)
        super.attachBaseContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsTracker.initAmplitude(this)
    }

}
