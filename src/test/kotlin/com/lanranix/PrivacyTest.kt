/*
 * Exercises the privacy consent screen. The next button follows the checkbox, agreeing stores the
 * consent flag and routes onward, and tapping the title opens the policy document. Timber output
 * is captured into a list for each test, so the AppStarted log line can be awaited even if it is
 * logged later or from another thread. The first test passes an article id and expects the article
 * screen, flagged as opened from a notification. The second passes no id and expects the main
 * screen.
 */
package com.lanranix

import android.content.Intent
import com.lanranix.article.ArticleActivity
import com.lanranix.cache.AppPreferences
import com.lanranix.document.DocumentActivity
import com.lanranix.main.MainActivity
import com.lanranix.privacy.PrivacyActivity
import kotlinx.android.synthetic.main.activity_privacy.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import timber.log.Timber
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class PrivacyTest {
    /**
     * Synchronized because log calls may add to it while the test reads it; the read below also
     * locks it, since iterating is not covered by the wrapper.
     */
    private val events = Collections.synchronizedList(mutableListOf<String>())
    private val tree = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { events.add(message) }
    }

    /**
     * Planted before and uprooted after each test, so one test's tree never captures another
     * test's messages.
     */
    @Before fun plant() = Timber.plant(tree)
    @After fun uproot() = Timber.uproot(tree)

    @Test fun nextOnlyWhileTickedStoresAgreementAndOpensTheArticle() {
        AppPreferences.isPrivacyAgreed = false
        val activity = launch<PrivacyActivity>(Intent(RuntimeEnvironment.getApplication(), PrivacyActivity::class.java)
                .putExtra("extra_article_id", 101)).get()
        assertFalse(activity.nextButton.isEnabled)
        // Tick, untick, tick again: the button must follow the box every time, not just enable
        // once.
        activity.privacyCheckBox.performClick()
        assertTrue(activity.nextButton.isEnabled)
        activity.privacyCheckBox.performClick()
        assertFalse(activity.nextButton.isEnabled)
        activity.privacyCheckBox.performClick()
        activity.nextButton.performClick()
        assertTrue(AppPreferences.isPrivacyAgreed)
        val intent = nextStarted()
        assertEquals(ArticleActivity::class.java.name, intent.component!!.className)
        assertEquals(101, intent.getIntExtra("extra_article_id", 0))
        // With an article id extra, agreeing forwards to that article marked as coming from a
        // notification.
        assertTrue(intent.getBooleanExtra("extra_from_notification", false))
        // The AppStarted event is not checked at once but polled for in the captured messages.
        waitFor { synchronized(events) { events.any { it.contains("[AppStarted]") } } }
    }

    @Test fun titleOpensThePolicyAndNextOpensMain() {
        val activity = launch<PrivacyActivity>().get()
        activity.privacyTitle.performClick()
        val document = nextStarted()
        assertEquals(DocumentActivity::class.java.name, document.component!!.className)
        assertEquals("privacy-policy", document.getStringExtra("extra_document"))
        // Without the article extra, the same agree flow ends at the main screen.
        activity.privacyCheckBox.performClick()
        activity.nextButton.performClick()
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
    }
}
