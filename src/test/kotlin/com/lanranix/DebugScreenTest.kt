/*
 * Checks a hidden route to the debug screen: seven taps on the settings toolbar start
 * DebugActivity, which shows the stored notification token and App.deviceToken and closes from its
 * toolbar's navigation button.
 */
package com.lanranix

import android.widget.TextView
import com.lanranix.cache.AppPreferences
import com.lanranix.debug.DebugActivity
import com.lanranix.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DebugScreenTest {
    @Test fun sevenTapsOnTheSettingsToolbarOpenTheTokens() {
        AppPreferences.notificationToken = "fcm-token-1"
        val settings = launch<SettingsActivity>().get()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // nextStartedActivity pops Robolectric's queue of started intents, so this drains anything
        // started while settings opened; otherwise the null check after six taps could pick one of
        // those up.
        while (app.nextStartedActivity != null) Unit
        val toolbar = settings.findViewById<android.view.View>(R.id.toolbar)
        // Six taps must start nothing; only the seventh does.
        repeat(6) { toolbar.performClick() }
        assertNull(app.nextStartedActivity)
        toolbar.performClick()
        val intent = nextStarted()
        assertEquals(DebugActivity::class.java.name, intent.component!!.className)

        val debug = launch<DebugActivity>(intent).get()
        assertEquals("fcm-token-1", debug.findViewById<TextView>(R.id.notificationToken).text.toString())
        assertEquals(App.deviceToken, debug.findViewById<TextView>(R.id.deviceToken).text.toString())
        // The toolbar's first ImageButton child is its navigation button, and clicking it has to
        // finish the screen.
        val toolbarView = debug.findViewById<android.support.v7.widget.Toolbar>(R.id.toolbar)
        (0 until toolbarView.childCount).map { toolbarView.getChildAt(it) }.first { it is android.widget.ImageButton }.performClick()
        assertTrue(debug.isFinishing)
    }
}
