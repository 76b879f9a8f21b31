/*
 * Tests the News tab of MainActivity: a paged article list with a progress bar and a Loading
 * footer while a page is fetched. It also covers pull-to-refresh, the error layout with retry, a
 * footer retry for a failed later page, and the no-news layout. Blocks synchronized on
 * Backend.server are where the in-between states are asserted. The helpers lay out the
 * RecyclerView by hand and read the adapter's items: articles plus Loading and Empty rows.
 */
package com.lanranix

import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lanranix.article.delegates.ArticleAdapter
import com.lanranix.base.LayoutSize
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.ArticleCache
import com.lanranix.cache.BookmarksCache
import com.lanranix.cache.NewsStateCache
import com.lanranix.main.MainActivity
import com.lanranix.model.ListItem
import com.lanranix.utils.FlagStore
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** MainActivity on [tab], with the start dialogs kept away and the article state cleared. */
fun startMainOn(tab: Int): MainActivity {
    Backend.server // before the caches build the app's api
    AppPreferences.isOnboardingShowed = true
    AppPreferences.isRatingDialogShowed = true
    AppPreferences.isFeedbackCompleted = true
    AppPreferences.appLocale = "en"
    AppPreferences.newsViewMode = LayoutSize.LARGE
    FlagStore.launchCount = tab
    // Article, bookmark and viewed state is reset, so nothing from an earlier test can show up in
    // the feed.
    ArticleCache.clear()
    BookmarksCache.clear()
    NewsStateCache.setBookmarks(emptyList())
    NewsStateCache.setViewed(emptyList())
    return launch<MainActivity>().get()
}

/**
 * Finds a view inside the fragment in the container; the !! throws if no fragment or view is there
 * yet.
 */
fun MainActivity.tab(id: Int): View = supportFragmentManager.findFragmentById(R.id.container)!!.view!!.findViewById(id)
val MainActivity.list: RecyclerView get() = tab(R.id.recyclerView) as RecyclerView
val RecyclerView.items: List<ListItem> get() = (adapter as ArticleAdapter).items
/**
 * Only article rows count, so a Loading or Empty footer never appears among the titles.
 */
val RecyclerView.titles: List<String> get() = items.filterIsInstance<ListItem.Article>().map { it.title }

/** The row at [position], laid out so that it can be clicked. */
fun RecyclerView.row(position: Int): View {
    scrollToPosition(position)
    // Measuring and laying out at a fixed 1080 x 800 makes the list bind the row just scrolled to.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 800)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** A downward scroll as a finger makes it. */
fun RecyclerView.scrollDown() {
    row(0)
    // Eight steps of 400 px, 3200 px in all, pass the end of the first page.
    repeat(8) { scrollBy(0, 400) }
}

/**
 * Unlike pullToRefresh, it leaves isRefreshing alone, so a check made right after sees the state
 * the screen set itself.
 */
fun SwipeRefreshLayout.pull() = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        .apply { isAccessible = true }.let { (it.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }

@RunWith(RobolectricTestRunner::class)
class NewsFeedTest {
    private val page1 = listOf("Markets open higher", "New tournament season announced", "Regulators publish new rules",
            "Try the partner exchange", "Interview with the champion")

    @Test fun feedShowsPagesWithProgressAndRefreshes() {
        val main = synchronized(Backend.server) { // the backend answers once this block ends
            startMainOn(R.id.action_news).also { assertEquals(View.VISIBLE, it.tab(R.id.progressBar).visibility) }
        }
        waitFor { main.list.items.size == 5 }
        assertEquals(page1, main.list.titles)
        assertEquals(View.GONE, main.tab(R.id.progressBar).visibility)

        synchronized(Backend.server) {
            main.list.scrollDown()
            waitFor { main.list.items.lastOrNull() == ListItem.Loading }
            // Row 5, just after the five articles, is the visible Loading footer.
            assertEquals(View.VISIBLE, main.list.row(5).visibility)
        }
        // The second page adds three articles, 5 + 3 = 8, and the footer is gone.
        waitFor { main.list.items.size == 8 }
        assertEquals("Ten questions about wallets", main.list.titles.last())
        assertFalse(ListItem.Loading in main.list.items)
        synchronized(Backend.server) { // past the last page nothing more is asked for
            main.list.scrollDown()
            // Runs every pending main-thread task, so any page request would already have added a
            // Loading row.
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(ListItem.Loading in main.list.items)
        }

        val swipe = main.tab(R.id.swipeRefreshLayout) as SwipeRefreshLayout
        synchronized(Backend.server) {
            swipe.pull()
            assertTrue(swipe.isRefreshing)
        }
        waitFor { !swipe.isRefreshing }
        // The refresh replaces both pages with the first page alone.
        assertEquals(page1, main.list.titles)
    }

    @Test fun backendErrorsOfferRetry() {
        lateinit var main: MainActivity
        Backend.restart {
            main = startMainOn(R.id.action_news)
            waitFor { main.tab(R.id.errorLayout).visibility == View.VISIBLE }
        }
        assertEquals(main.getString(R.string.error_network), (main.tab(R.id.errorMessage) as TextView).text.toString())
        main.tab(R.id.errorRefresh).performClick()
        waitFor { main.list.items.size == 5 }
        assertEquals(View.GONE, main.tab(R.id.errorLayout).visibility)

        Backend.restart {
            main.list.scrollDown()
            // A failed later page leaves an Empty footer at position 5, with its own refresh
            // button.
            waitFor { main.list.items.lastOrNull() == ListItem.Empty }
        }
        main.list.row(5).findViewById<View>(R.id.refresh).performClick()
        waitFor { main.list.items.size == 8 }
        assertFalse(ListItem.Empty in main.list.items)
    }

    @Test fun emptyFeedShowsNoNews() {
        // finally restores the default backend data even when an assertion fails, so later tests
        // do not start with no articles.
        try {
            Backend.restart(backendData { put("articles", JSONArray()) })
            val main = startMainOn(R.id.action_news)
            waitFor { main.tab(R.id.noNewsLayout).visibility == View.VISIBLE }
            assertTrue(main.list.items.isEmpty())
            Backend.restart()
            (main.tab(R.id.swipeRefreshLayout) as SwipeRefreshLayout).pull()
            waitFor { main.list.items.size == 5 }
            assertEquals(View.GONE, main.tab(R.id.noNewsLayout).visibility)
        } finally {
            Backend.restart()
        }
    }
}
