/*
 * Tests the Events tab of MainActivity, a paged list of games, and GamesCache behind it. The tab
 * loads five games, adds the next page on scroll and keeps its rows when a refresh fails. It shows
 * an empty layout when a refresh returns no games and opens EventsActivity for a tapped game.
 * GamesCache returns the same result object for a repeated key until clear(). textsIn and
 * pullToRefresh are shared by the other screen tests.
 */
package com.lanranix

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanranix.cache.GamesCache
import com.lanranix.events.EventsActivity
import com.lanranix.main.MainActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Every text under [view]. */
fun textsIn(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { textsIn(view.getChildAt(it)) }
    else -> emptyList()
}

/** Pulls the screen's SwipeRefreshLayout as a finger would: its listener runs. */
fun pullToRefresh(activity: android.app.Activity) {
    // mListener is private, so reflection is the way to reach the listener the screen registered.
    val layout = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    // The spinner is set first, as a real pull shows it before the listener runs.
    layout.isRefreshing = true
    (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}

@RunWith(RobolectricTestRunner::class)
class GamesTest {
    @Before fun reset() {
        Backend.server // before any cache builds its api
        quietMain()
        GamesCache.clear()
    }

    /**
     * The events tab is picked through the bottom navigation, which swaps in its fragment.
     */
    private fun eventsTab(): MainActivity = launch<MainActivity>().get().also {
        it.bottomNavigationView.selectedItemId = R.id.action_events
    }

    @Test fun gamesPageRefreshAndOpenEvents() {
        val main = eventsTab()
        val list = main.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter!!.itemCount == 5 }
        assertEquals("Events", main.toolbarTitle.text.toString())
        // Each game row shows its name and its next event.
        assertTrue(textsIn(list).containsAll(listOf("Arena Masters", "Next event: Spring Finals")))
        list.scrollBy(0, 5000)
        waitFor { list.adapter!!.itemCount == 7 }

        // pull-to-refresh with the backend down keeps the list and says so
        Backend.restart {
            pullToRefresh(main)
            waitFor { ShadowToast.getTextOfLatestToast() == main.getString(R.string.error_network) }
        }
        // The failed refresh leaves both loaded pages in place.
        assertEquals(7, list.adapter!!.itemCount)
        // a refresh with no games says "No events"; the next one that brings games hides it
        Backend.restart(backendData { put("games", JSONArray()) })
        pullToRefresh(main)
        waitFor { main.findViewById<View>(R.id.noNewsLayout).isShown }
        Backend.restart()
        pullToRefresh(main)
        // Row 1 must be bound as well, for the click below.
        waitFor { list.adapter!!.itemCount == 5 && list.findViewHolderForAdapterPosition(1) != null }
        assertFalse(main.findViewById<View>(R.id.noNewsLayout).isShown)

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val intent = nextStarted()
        assertEquals(EventsActivity::class.java.name, intent.component!!.className)
        // The second game, Speed League, has id 2; its id and title go to EventsActivity as
        // extras.
        assertEquals(2, intent.getIntExtra("extra_game_id", 0))
        assertEquals("Speed League", intent.getStringExtra("extra_title"))
    }

    @Test fun firstPageErrorThenRetry() {
        lateinit var main: MainActivity
        Backend.restart {
            main = eventsTab()
            waitFor { main.findViewById<View>(R.id.errorLayout).isShown }
            assertEquals(main.getString(R.string.error_network),
                main.findViewById<TextView>(R.id.errorMessage).text.toString())
        }
        main.findViewById<View>(R.id.errorRefresh).performClick()
        waitFor { main.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 5 }
        assertEquals(false, main.findViewById<View>(R.id.errorLayout).isShown)
    }

    @Test fun gamesCacheKeysByLocaleAndPage() {
        // blockingGet waits for the result. The same locale and page give back the identical
        // object, and a different locale or page gives a new one.
        val first = GamesCache.getGames("en", 1).blockingGet()
        assertSame(first, GamesCache.getGames("en", 1).blockingGet())
        assertNotSame(first, GamesCache.getGames("en", 2).blockingGet())
        assertNotSame(first, GamesCache.getGames("de", 1).blockingGet())
        // Events are keyed by game id, locale, filter value and page: here game 1, en, -2 and page
        // 1.
        val past = GamesCache.getEvents(1, "en", -2, 1).blockingGet()
        assertSame(past, GamesCache.getEvents(1, "en", -2, 1).blockingGet())
        assertNotSame(past, GamesCache.getEvents(1, "en", -1, 1).blockingGet())
        assertNotSame(past, GamesCache.getEvents(2, "en", -2, 1).blockingGet())
        // clear() drops every entry, so the same key then yields a new object.
        GamesCache.clear()
        assertNotSame(first, GamesCache.getGames("en", 1).blockingGet())
    }
}
