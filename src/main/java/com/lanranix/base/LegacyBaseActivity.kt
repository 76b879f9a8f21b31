/*
 * Same locale and analytics setup as the plain base activity, but built on MvpAppCompatActivity
 * for screens that use the MVP library. It applies the stored locale on attach and starts
 * analytics on create.
 */
package com.lanranix.base

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import com.arellomobile.mvp.MvpAppCompatActivity
import com.lanranix.analytics.AnalyticsTracker
import com.lanranix.cache.AppPreferences
import com.lanranix.utils.LocaleContextWrapper

@SuppressLint("Registered")
open class LegacyBaseActivity : MvpAppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        // On first launch only, the stored locale is seeded from the device language's first two
        // letters, falling back to "en".
        if (AppPreferences.instance.appStartedCount == 0) {
            AppPreferences.instance.appLocale = LocaleContextWrapper.helper.getLocale(newBase)?.language?.take(2) ?: "en"
        }

        // The locale is wrapped into the context before super, so that every resource lookup uses
        // it.
        val context = LocaleContextWrapper.helper.setLocale(newBase, AppPreferences.instance.appLocale)
        super.attachBaseContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsTracker.initAmplitude(this)
    }

}
