/*
 * Checks sharing from news cards and from the article toolbar, and opening ad and video cards.
 * sharedText takes the next started activity and requires it to be a chooser titled with
 * share_via. It returns the text of the wrapped intent: a title, a newline and a link. Shares, ad
 * views and clicks, and video view time are counted by Backend.server, so each test reads the
 * counts first and waits for the expected rise.
 */
package com.lanranix

import android.content.Intent
import android.view.View
import com.lanranix.article.ArticleActivity
import com.lanranix.model.ListItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The text of the next share chooser the app opened. */
fun sharedText(): String {
    val chooser = nextStarted()
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_via), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
    // The chooser wraps the actual send intent, so the text is read from that inner intent.
    return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
}

@RunWith(RobolectricTestRunner::class)
class ShareAndAdsTest {
    /** The sharing link, else the portal link; counted by the backend. */
    @Test fun shareFromCardAndArticleToolbar() {
        val main = startMainOn(R.id.action_news)
        waitFor { main.list.items.size == 5 }
        // Read before clicking, so the wait below checks a rise of exactly one.
        val shares = Backend.server.shares(101)
        main.list.row(0).findViewById<View>(R.id.share).performClick()
        assertEquals("Markets open higher\nhttps://share.example.com/101", sharedText())
        waitFor { Backend.server.shares(101) == shares + 1 }
        main.list.row(1).findViewById<View>(R.id.share).performClick()
        assertEquals("New tournament season announced\nhttps://portal.example/102/", sharedText())

        val intent = Intent(main, ArticleActivity::class.java).putExtra("extra_article_id", 103)
        // Holding the lock on Backend.server while launching and clicking keeps the article from
        // finishing its load before the share button is tried.
        val article = synchronized(Backend.server) { // not loaded yet: sharing does nothing
            launch<ArticleActivity>(intent).get().also {
                it.findViewById<View>(R.id.share).performClick()
                assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity())
            }
        }
        // Once the article has loaded a URL, the share button shares its title and sharing link.
        waitFor { article.loadedUrl != null }
        article.findViewById<View>(R.id.share).performClick()
        assertEquals("Regulators publish new rules\nhttps://share.example.com/103", sharedText())
    }

    /** The ad opens in a Custom Tab and counts views and clicks; the video opens in the browser. */
    @Test fun adAndVideoCardsOpenInBrowser() {
        val views = Backend.server.advertisingCount(7, "view")
        val clicks = Backend.server.advertisingCount(7, "click")
        val videoTime = Backend.server.viewTime(106)
        val main = startMainOn(R.id.action_news)
        waitFor { main.list.items.size == 5 }
        // Row 3 is the ad card, with id 7 in the counts above.
        main.list.row(3).performClick()
        val tab = nextStarted()
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals("https://ads.example.org/offer", tab.dataString)
        // The session extra marks the launch as a Custom Tab rather than a plain browser view.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"))
        // The click is counted exactly once, and at least one view is counted.
        waitFor { Backend.server.advertisingCount(7, "click") == clicks + 1 && Backend.server.advertisingCount(7, "view") > views }
        // Opening the ad does not mark its card as viewed.
        assertFalse((main.list.items[3] as ListItem.Article).isViewed)

        main.list.scrollDown()
        // Scrolling down loads more, from 5 items to 8 titles.
        waitFor { main.list.titles.size == 8 }
        main.list.row(5).performClick()
        assertEquals("https://www.youtube.com/watch?v=stand-in", nextStarted().dataString)
        // Opening the video adds exactly 30,000 ms of view time for item 106.
        waitFor { Backend.server.viewTime(106) == videoTime + 30_000 }
        // Unlike the ad, the video card ends up marked as viewed.
        waitFor { (main.list.items[5] as ListItem.Article).isViewed }
    }
}
