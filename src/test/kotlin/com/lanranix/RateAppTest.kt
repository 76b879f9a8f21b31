/*
 * Covers the prompt that asks whether the user enjoys the app, its two branches, and the rule that
 * decides when it is due. The top-level helpers are also used by the onboarding and rating tests:
 * one finds a dialog fragment by tag once its view is attached, one clicks a view inside it, and
 * one clicks a drawer row. Before each test the preferences make the prompt due on launch: fifteen
 * starts, never shown, not completed. Disliking leads to a feedback form that refuses an empty
 * message and sends the trimmed text as a negative rate. Liking leads to a second prompt and then
 * the store page.
 */
package com.lanranix

import android.content.Intent
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.lanranix.cache.AppPreferences
import com.lanranix.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The dialog fragment shown under [tag] once its view exists and, if given, its title reads [title]. */
fun MainActivity.dialog(tag: String, title: String? = null): DialogFragment {
    // Re-read on every poll, because the fragment under a tag can be replaced, as when one
    // yes-or-no prompt follows another under the same tag.
    var found: DialogFragment? = null
    waitFor {
        found = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?
        found?.view != null && found!!.isAdded && (title == null || found!!.view!!.findViewById<TextView>(R.id.title).text.toString() == title)
    }
    // Non-null here, because the wait only ends once the condition held for this value.
    return found!!
}

/**
 * Relies on the dialog's view being attached, which dialog() waits for; performClick runs the
 * view's listener as a tap would.
 */
fun MainActivity.clickIn(dialog: DialogFragment, id: Int) = dialog.view!!.findViewById<TextView>(id).performClick()

/**
 * Only rows already laid out have a view holder, so a position off screen fails the non-null
 * assertion.
 */
fun MainActivity.clickDrawerItem(position: Int) =
    findViewById<RecyclerView>(R.id.navigationRecyclerView).findViewHolderForAdapterPosition(position)!!.itemView.performClick()

@RunWith(RobolectricTestRunner::class)
class RateAppTest {
    private val store = "https://play.google.com/store/apps/details?id=com.lanranix"

    @Before fun due() {
        quietMain()
        AppPreferences.feedbackDialogShowedCount = 0
        AppPreferences.feedbackLastShowTime = 0
        AppPreferences.isFeedbackCompleted = false
        // Fifteen starts with the prompt never shown makes it due, as feedbackDialogRule below
        // confirms.
        AppPreferences.appStartedCount = 15
    }

    @Test fun dislikingLeadsToFeedbackThatReachesTheBackendAsANegativeRate() {
        val main = launch<MainActivity>().get()
        // Launching the main screen shows the prompt and counts that showing once.
        assertEquals(1, AppPreferences.feedbackDialogShowedCount)
        main.clickIn(main.dialog("YesOrNoDialog", "Enjoying Lanranix News?"), R.id.no)

        val feedback = main.dialog("FeedbackDialog")
        // Sending with an empty field keeps the dialog open and leaves the feedback not completed.
        main.clickIn(feedback, R.id.send)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(feedback.isAdded)
        assertFalse(AppPreferences.isFeedbackCompleted)

        // The spaces around the text are stripped before sending, so the backend sees exactly the
        // trimmed message.
        feedback.view!!.findViewById<EditText>(R.id.textInputEditText).setText("  Too many ads  ")
        main.clickIn(feedback, R.id.send)
        // Waits for the negative rate to reach the backend, then runs the main looper so the
        // dialog's dismissal has happened before the checks.
        waitFor { Backend.server.negativeRates().any { it["deviceToken"] == App.deviceToken && it["message"] == "Too many ads" } }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(feedback.isAdded)
        assertTrue(AppPreferences.isFeedbackCompleted)
    }

    @Test fun likingLeadsToTheStorePageOnceAndNotAgainTheSameDay() {
        val main = launch<MainActivity>().get()
        main.clickIn(main.dialog("YesOrNoDialog", "Enjoying Lanranix News?"), R.id.yes)
        // Yes to the first prompt brings a second one under the same tag, so only the title tells
        // them apart.
        main.clickIn(main.dialog("YesOrNoDialog", "How about a review on the store then?"), R.id.yes)
        val intent = nextStarted()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(store, intent.dataString)
        assertTrue(AppPreferences.isFeedbackCompleted)

        // With the completed flag cleared, only the same-day check can keep the prompt away on the
        // relaunch.
        AppPreferences.isFeedbackCompleted = false
        val again = launch<MainActivity>().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(null, again.supportFragmentManager.findFragmentByTag("YesOrNoDialog"))
    }

    @Test fun drawerRateAppOpensTheStorePage() {
        // Three showings already, the cap in feedbackDialogRule, so no prompt covers the drawer on
        // launch.
        AppPreferences.feedbackDialogShowedCount = 3
        launch<MainActivity>().get().clickDrawerItem(2)
        assertEquals(store, nextStarted().dataString)
    }

    @Test fun feedbackDialogRule() {
        // The rule, as the cases show: due at exactly 15 starts when never shown, or 14 or more
        // days after the last showing. It is never due on the day it was last shown, after three
        // showings, or once completed.
        val day = 24 * 3600_000L
        val now = System.currentTimeMillis()
        fun due(launches: Int, lastShown: Long, shown: Int = 0, completed: Boolean = false): Boolean {
            AppPreferences.appStartedCount = launches
            AppPreferences.feedbackLastShowTime = lastShown
            AppPreferences.feedbackDialogShowedCount = shown
            AppPreferences.isFeedbackCompleted = completed
            return AppPreferences.shouldShowFeedbackDialog
        }
        assertTrue(due(15, 0))
        assertFalse(due(14, 0))
        assertFalse(due(16, 0))
        // Fourteen days since the last showing is enough even at 3 starts; thirteen is not.
        assertTrue(due(3, now - 14 * day))
        assertFalse(due(3, now - 13 * day))
        // A year ago is long enough, though it was the same day of the year.
        assertTrue(due(3, now - 365 * day))
        // Shown today blocks it even at the 15-start mark.
        assertFalse(due(15, now))
        assertFalse(due(15, 0, shown = 3))
        assertTrue(due(15, 0, shown = 2))
        assertFalse(due(15, 0, completed = true))
    }
}
