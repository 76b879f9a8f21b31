/*
 * Drives the settings screen and checks what reaches Backend.server when the screen is left. Each
 * test starts from English, notifications on, and do-not-disturb off with a 07:00–23:00 window.
 * Every launch-time prompt is marked as done so none covers the screen. The leave helper closes
 * the screen, waits for the backend's registration to be replaced and returns it, or null once the
 * device is unregistered. Changing the language stores it, restarts the settings screen in the new
 * locale, sends it to the backend and sets a flag that makes the next main screen finish and start
 * itself again.
 */
package com.lanranix

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanranix.cache.AppPreferences
import com.lanranix.main.MainActivity
import com.lanranix.settings.SettingsActivity
import com.lanranix.utils.FlagStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Before fun reset() {
        Backend.server // before any cache builds its api
        AppPreferences.appLocale = "en"
        AppPreferences.appStartedCount = 1 // past the first start, which seeds the locale from the system
        AppPreferences.isNotificationsEnabled = true
        AppPreferences.isDoNotDisturbEnabled = false
        AppPreferences.doNotDisturbStart = "07:00"
        AppPreferences.doNotDisturbEnd = "23:00"
        AppPreferences.isOnboardingShowed = true
        AppPreferences.isRatingDialogShowed = true
        // Onboarding, rating and feedback prompts are marked done so none opens over the screens
        // launched here.
        AppPreferences.isFeedbackCompleted = true
        // Cleared so only the language change in the last test can set it.
        FlagStore.notified = false
    }

    /**
     * Compares by identity, so a fresh registration with the same values still ends the wait.
     */
    private fun ActivityController<SettingsActivity>.leave(): Map<String, String>? {
        val old = Backend.server.registration(App.deviceToken)
        // Leaving the screen is what sends the settings, so the backend is read before and after.
        pause().stop().destroy()
        waitFor { Backend.server.registration(App.deviceToken) !== old }
        return Backend.server.registration(App.deviceToken)
    }

    @Test fun switchesAndTimesAreRegisteredOnLeaving() {
        val controller = launch<SettingsActivity>()
        val screen = controller.get()
        assertEquals("English", screen.findViewById<TextView>(R.id.currentLanguage).text.toString())
        val dnd = screen.findViewById<SwitchCompat>(R.id.doNotDisturbSwitch)
        assertTrue(dnd.isEnabled)
        // The window's times stay hidden until do-not-disturb is switched on.
        assertTrue(!screen.findViewById<View>(R.id.startTimePeriod).isShown)
        dnd.performClick()
        waitFor { screen.findViewById<View>(R.id.startTimePeriod).isShown }

        screen.findViewById<View>(R.id.startTime).performClick()
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        // The picker opens on the stored start hour, 7 from 07:00.
        assertEquals(7, shadowOf(picker).hourOfDay)
        picker.updateTime(22, 30)
        // Confirming stores the new time at once, before the screen is left.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE)
        assertEquals("22:30", screen.findViewById<TextView>(R.id.startTimePeriod).text.toString())
        assertEquals("22:30", AppPreferences.doNotDisturbStart)

        val sent = controller.leave()!!
        // The new 22:30 start goes out as 81000 seconds and the untouched 23:00 end as 82800.
        assertEquals(listOf("81000", "82800", "en"), listOf(sent["dndStart"], sent["dndEnd"], sent["locale"]))
    }

    @Test fun dndOffSendsMinusOneAndNotificationsOffUnregisters() {
        // Do-not-disturb is off in the reset state, so both ends are sent as -1.
        assertEquals(listOf("-1", "-1"), launch<SettingsActivity>().leave()!!.let { listOf(it["dndStart"], it["dndEnd"]) })

        val controller = launch<SettingsActivity>()
        val screen = controller.get()
        screen.findViewById<View>(R.id.notificationsSwitch).performClick()
        // Turning notifications off disables the do-not-disturb switch, and leaving unregisters
        // the device, so leave returns null.
        assertTrue(!screen.findViewById<View>(R.id.doNotDisturbSwitch).isEnabled)
        assertEquals(false, AppPreferences.isNotificationsEnabled)
        assertEquals(null, controller.leave())
    }

    @Test fun languageChangeRestartsReloadsAndRecreatesMain() {
        val screen = launch<SettingsActivity>().get()
        screen.findViewById<View>(R.id.chooseLanguage).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val rows = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.container)
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { "Deutsch" in textsIn(it) }.performClick()

        assertEquals("de", AppPreferences.appLocale)
        val restart = nextStarted()
        assertEquals(SettingsActivity::class.java.name, restart.component!!.className)
        // The change finishes this screen and starts a new one so it is built in the new locale.
        assertTrue(screen.isFinishing)
        val restarted = launch<SettingsActivity>(restart).get()
        assertEquals("de", restarted.resources.configuration.locales[0].language)
        assertEquals("Deutsch", restarted.findViewById<TextView>(R.id.currentLanguage).text.toString())
        // The locale also reaches the backend's settings, not at once, so it is polled for.
        waitFor { Backend.server.settings(App.deviceToken)?.get("locale") == "de" }

        // The flag makes the main screen, launched next, finish and start itself again, which
        // clears the flag.
        assertTrue(FlagStore.notified)
        val main = launch<MainActivity>().get()
        assertTrue(main.isFinishing)
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        assertEquals(false, FlagStore.notified)
    }
}
