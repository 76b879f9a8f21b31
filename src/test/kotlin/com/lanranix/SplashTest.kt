package com.lanranix

import com.lanranix.cache.AppPreferences
import com.lanranix.main.MainActivity
import com.lanranix.privacy.PrivacyActivity
import com.lanranix.splash.SplashActivity
import com.lanranix.utils.FlagStore
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @Before fun reset() {
        FlagStore.firstRun = false
    }

    @Test fun firstStartLoadsInitDataAndOpensPrivacy() {
        AppPreferences.isPrivacyAgreed = false
        launch<SplashActivity>()
        assertEquals(PrivacyActivity::class.java.name, nextStarted().component!!.className)
        assertEquals(true, FlagStore.firstRun)
    }
}
