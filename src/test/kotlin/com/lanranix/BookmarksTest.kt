/*
 * Robolectric tests of bookmarks end to end: ticking the box on a news card or in the article,
 * paging, unticking, sharing and refreshing in the Bookmarks tab, and its error, retry and empty
 * states. bookmarked seeds the backend through the API before a screen opens, and selectTab
 * switches the bottom navigation.
 */
package com.lanranix

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.lanranix.api.NewsApiProvider
import com.lanranix.article.ArticleActivity
import com.lanranix.cache.NewsStateCache
import com.lanranix.main.MainActivity
import com.lanranix.model.ListItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

fun MainActivity.selectTab(id: Int) {
    findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = id
    // Idling the main looper lets the tab switch take effect before the caller looks at the list.
    shadowOf(Looper.getMainLooper()).idle()
}

/** A fresh backend that holds these bookmarks of the device, the newest last. */
fun bookmarked(vararg ids: Int, fresh: Boolean = true) {
    // restart empties the backend's records; fresh = false adds to what the running backend
    // already holds.
    if (fresh) Backend.restart()
    ids.forEach { NewsApiProvider.getInstance().toggleBookmark(it, App.deviceToken, 1).blockingAwait() }
}

@RunWith(RobolectricTestRunner::class)
class BookmarksTest {
    /** The box on a card and in the article toolbar. */
    @Test fun bookmarkBoxesReachBackendAndBookmarksTab() {
        // No ids, so the backend starts with no bookmarks.
        bookmarked()
        val main = startMainOn(R.id.action_news)
        waitFor { main.list.items.size == 5 }
        // Row 2 is article 103, the one the backend then lists as the only bookmark.
        main.list.row(2).findViewById<View>(R.id.bookmark_clickable).performClick()
        waitFor { Backend.server.bookmarks(App.deviceToken) == listOf(103) }
        assertTrue(NewsStateCache.isBookmarked(103))
        assertTrue(main.list.row(2).findViewById<CheckBox>(R.id.bookmark).isChecked)

        main.selectTab(R.id.action_bookmarks)
        waitFor { main.list.titles == listOf("Regulators publish new rules") }
        main.list.row(0).performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(true, started.intent.getBooleanExtra("extra_bookmarked", false))
        val article = Robolectric.buildActivity(ArticleActivity::class.java, started.intent).setup().get()
        assertTrue(article.findViewById<CheckBox>(R.id.bookmark).isChecked)
        article.findViewById<View>(R.id.bookmark_clickable).performClick()
        waitFor { Backend.server.bookmarks(App.deviceToken).isEmpty() }
        assertFalse(NewsStateCache.isBookmarked(103))
        article.onBackPressed()
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(article).resultIntent)
        // Removing the only bookmark and returning the result leaves the tab with its no-bookmarks
        // layout and no rows.
        waitFor { main.tab(R.id.noBookmarksLayout).visibility == View.VISIBLE }
        assertTrue(main.list.items.isEmpty())
    }

    /** Pages, unticking, sharing and refreshing in the Bookmarks tab. */
    @Test fun bookmarksTabPagesUntickSharesAndRefreshes() {
        // Seven bookmarks come back newest first: 108 leads and 101, titled Markets open higher,
        // is last; a page holds five, so scrolling down brings seven.
        bookmarked(101, 102, 103, 105, 106, 107, 108)
        val main = startMainOn(R.id.action_bookmarks)
        waitFor { main.list.items.size == 5 }
        assertTrue(main.list.items.all { (it as ListItem.Article).isBookmarked })
        main.list.scrollDown()
        waitFor { main.list.items.size == 7 }
        assertEquals("Markets open higher", main.list.titles.last())

        // Unticking row 0 drops 108 from both the list and the backend, making 107 the new first
        // row.
        main.list.row(0).findViewById<View>(R.id.bookmark_clickable).performClick()
        waitFor { main.list.items.size == 6 }
        waitFor { 108 !in Backend.server.bookmarks(App.deviceToken) }
        main.list.row(0).findViewById<View>(R.id.share).performClick()
        // The share intent is wrapped in a chooser, so the real share intent is its EXTRA_INTENT
        // extra; the backend then counts one share of 107.
        val share = nextStarted().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Weekly market review\nhttps://share.example.com/107", share.getStringExtra(Intent.EXTRA_TEXT))
        waitFor { Backend.server.shares(107) == 1 }

        (main.tab(R.id.swipeRefreshLayout) as SwipeRefreshLayout).pull()
        // Refreshing reloads only the first page, so the six remaining bookmarks show as five with
        // 107 first.
        waitFor { main.list.titles.firstOrNull() == "Weekly market review" && main.list.items.size == 5 }
    }

    @Test fun bookmarksErrorsOfferRetryAndEmptyShowsNone() {
        lateinit var main: MainActivity
        // With the backend down the first load fails; after the restart the retry finds no
        // bookmarks.
        Backend.restart {
            main = startMainOn(R.id.action_bookmarks)
            waitFor { main.tab(R.id.errorLayout).visibility == View.VISIBLE }
        }
        assertEquals(main.getString(R.string.error_network), (main.tab(R.id.errorMessage) as TextView).text.toString())
        main.tab(R.id.errorRefresh).performClick()
        waitFor { main.tab(R.id.noBookmarksLayout).visibility == View.VISIBLE }
        assertEquals(View.GONE, main.tab(R.id.errorLayout).visibility)

        bookmarked(101, 102, 103, 105, 106, 107, fresh = false)
        (main.tab(R.id.swipeRefreshLayout) as SwipeRefreshLayout).pull()
        waitFor { main.list.items.size == 5 }
        assertEquals(View.GONE, main.tab(R.id.noBookmarksLayout).visibility)
        // A page request made while the backend is down ends the list with the Empty footer
        // instead of more rows.
        Backend.restart {
            main.list.scrollDown()
            waitFor { main.list.items.lastOrNull() == ListItem.Empty }
        }
        // The restart emptied the records, so the six bookmarks are added again before the
        // footer's refresh button, row 5 after five articles, loads the second page.
        bookmarked(101, 102, 103, 105, 106, 107, fresh = false)
        main.list.row(5).findViewById<View>(R.id.refresh).performClick()
        waitFor { main.list.titles.size == 6 }
        assertEquals("Markets open higher", main.list.titles.last())
    }
}
