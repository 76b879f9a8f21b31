/*
 * Robolectric checks that activities take their locale from AppPreferences.appLocale, and that a
 * first start replaces the stored value with the system locale. The first test sets
 * appStartedCount to 1 and expects the stored "de" to be used; the second sets it to 0, runs under
 * the "ru" qualifier, and expects both the preference and the activity's configuration to become
 * "ru".
 */
package com.lanranix

import com.lanranix.cache.AppPreferences
import com.lanranix.privacy.PrivacyActivity
import com.lanranix.splash.SplashActivity
import com.lanranix.utils.FlagStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class AppLanguageTest {
    @Test fun activitiesUseTheStoredLocale() {
        AppPreferences.appStartedCount = 1
        AppPreferences.appLocale = "de"
        val activity = launch<PrivacyActivity>().get()
        assertEquals("de", activity.resources.configuration.locales[0].language)
    }

    @Config(qualifiers = "ru")
    @Test fun firstStartSeedsTheLocaleFromTheSystem() {
        AppPreferences.appStartedCount = 0
        AppPreferences.appLocale = "de"
        AppPreferences.isPrivacyAgreed = false
        FlagStore.firstRun = true
        val activity = launch<SplashActivity>().get()
        assertEquals("ru", AppPreferences.appLocale)
        assertEquals("ru", activity.resources.configuration.locales[0].language)
    }
}
