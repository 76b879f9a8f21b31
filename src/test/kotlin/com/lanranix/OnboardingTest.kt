/*
 * Checks the first-launch onboarding dialog on the main screen, and how view durations are sorted
 * into analytics labels. The first test clears the onboarding flag and walks both pages with the
 * next button. On each page it checks the title, the button label and which indicator uses the
 * checked circle drawable. It then relaunches the main screen to prove the dialog does not come
 * back. The second test checks formatViewInterval against the values at the edges of each bucket.
 */
package com.lanranix

import android.widget.TextView
import com.lanranix.analytics.AnalyticsTracker
import com.lanranix.cache.AppPreferences
import com.lanranix.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    @Test fun firstMainShowsOnboardingOnceAndNextFinishWalksItsPages() {
        quietMain()
        // Cleared so the dialog is due on this launch; the relaunch at the end depends on
        // finishing the pages to keep it from reappearing.
        AppPreferences.isOnboardingShowed = false
        val main = launch<MainActivity>().get()
        val onboarding = main.dialog("OnboardingDialog")
        val view = onboarding.view!!
        fun text(id: Int) = view.findViewById<TextView>(id).text.toString()
        // Compares the resource id the indicator's background was created from, so an indicator
        // counts as checked only when it uses the checked circle.
        fun checked(id: Int) = shadowOf(view.findViewById<android.view.View>(id).background).createdFromResId == R.drawable.onboarding_circle_checked
        assertEquals("All the news in one place", text(R.id.title))
        assertEquals("Next", text(R.id.next))
        assertEquals(true, checked(R.id.indicator1))

        view.findViewById<TextView>(R.id.next).performClick()
        assertEquals("Never miss an event", text(R.id.title))
        assertEquals("Finish", text(R.id.next))
        assertEquals(listOf(false, true), listOf(checked(R.id.indicator1), checked(R.id.indicator2)))

        view.findViewById<TextView>(R.id.next).performClick()
        // On the last page the button reads Finish, so this click closes the dialog instead of
        // paging; the test waits until the fragment is detached.
        waitFor { !onboarding.isAdded }

        val again = launch<MainActivity>().get()
        // Runs pending main-thread work, so a dialog that would be posted has had its chance to be
        // added before the test asserts it is absent.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(again.supportFragmentManager.findFragmentByTag("OnboardingDialog"))
    }

    @Test fun viewIntervalBuckets() {
        // Each pair sits on a bucket edge. 999 ms is under a second and reads 0 secs, 2999 is
        // still 0-3 secs and 3000 starts 3-10 secs. 7,199,999 is still 1+ hours, while 7,200,000
        // and negative values both fall back to 0 secs.
        val cases = mapOf(999L to "0 secs", 1000L to "0-3 secs", 2999L to "0-3 secs", 3000L to "3-10 secs",
            29_999L to "10-30 secs", 59_999L to "30-60 secs", 60_000L to "1-3 mins", 599_999L to "3-10 mins",
            600_000L to "10-30 mins", 1_800_000L to "30-60 mins", 3_600_000L to "1+ hours", 7_199_999L to "1+ hours",
            7_200_000L to "0 secs", -5000L to "0 secs")
        // The millisecond value is the assertion message, so a failure names the case that broke.
        cases.forEach { (millis, label) -> assertEquals("$millis ms", label, AnalyticsTracker.formatViewInterval(millis)) }
    }
}
