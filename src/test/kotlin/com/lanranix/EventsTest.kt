/*
 * Tests EventsActivity, the paged event list of one game, opened with a game id and a title. Its
 * spinner mixes time filters and categories, and each choice reloads the list. Scrolling far
 * enough fetches the next page, and pull-to-refresh goes back to page one. The tests also cover
 * the empty state, the error layout for an unknown game or a failed request, and the footer row
 * that retries a failed later page.
 */
package com.lanranix

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.GamesCache
import com.lanranix.event.EventActivity
import com.lanranix.events.EventsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class EventsTest {
    @Before fun reset() {
        Backend.server // before any cache builds its api
        AppPreferences.appLocale = "en"
        GamesCache.clear()
    }

    /**
     * In the data used here, game 1 has events, game 4 has none and 99 is unknown.
     */
    private fun open(gameId: Int) = launch<EventsActivity>(
        EventsActivity.createIntent(RuntimeEnvironment.getApplication(), gameId, "Arena Masters")).get()

    private fun EventsActivity.list() = findViewById<RecyclerView>(R.id.recyclerView)

    /** Picks spinner entry [position] and waits for the new list: [count] rows, the first [first]. */
    private fun EventsActivity.filter(position: Int, count: Int, first: String) {
        findViewById<Spinner>(R.id.categoriesSpinner).setSelection(position)
        // Both conditions are needed: the old list can still have the same size, and the first row
        // may not be bound yet, hence the safe calls.
        waitFor { list().adapter!!.itemCount == count &&
            list().findViewHolderForAdapterPosition(0)?.itemView?.let { first in textsIn(it) } == true }
    }

    @Test fun eventsOfAGameWithFiltersPagingAndOpen() {
        // Tokyo is nine hours off UTC, so a label built in the device zone could not match the UTC
        // one checked below.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        val screen = open(1)
        assertEquals("Arena Masters", screen.title.toString())
        waitFor { screen.list().adapter!!.itemCount == 5 }
        val spinner = screen.findViewById<Spinner>(R.id.categoriesSpinner)
        // The first three entries filter by time and the last three by category.
        assertEquals(listOf("Upcoming", "Ongoing", "Past", "Tournament", "Qualifier", "Show match"),
            (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() })
        // Scrolling 5000 px reaches the end and loads the second page, 5 + 2 = 7 rows; the refresh
        // then returns to the first 5.
        screen.list().scrollBy(0, 5000)
        waitFor { screen.list().adapter!!.itemCount == 7 }
        pullToRefresh(screen)
        waitFor { screen.list().adapter!!.itemCount == 5 }

        // Position 2, Past, leaves two rows, the first being Winter Finals.
        screen.filter(2, 2, "Winter Finals")
        val row = screen.list().findViewHolderForAdapterPosition(0)!!.itemView
        row.performClick()
        val intent = nextStarted()
        assertEquals(EventActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getStringExtra("extra_event")!!.contains("\"name\":\"Winter Finals\""))
        // the row's start time is in UTC, as its label says, though the device is in Tokyo
        val start = JSONObject(intent.getStringExtra("extra_event")).getLong("startTime") * 1000
        val utc = SimpleDateFormat("d MMM yy '|' h:mm a", Locale("en")).apply { timeZone = TimeZone.getTimeZone("UTC") }
        assertEquals(utc.format(Date(start)) + " UTC", row.findViewById<TextView>(R.id.date).text.toString())
    }

    @Test fun eachFilterAsksForItsEvents() {
        val screen = open(1)
        waitFor { screen.list().adapter!!.itemCount == 5 }
        // Each step changes the row count from the one before, so no wait can pass on the previous
        // list.
        screen.filter(1, 1, "Charity Match") // ongoing (-1)
        screen.filter(5, 2, "Charity Match") // category 3
        screen.filter(4, 4, "Winter Qualifier") // category 2
        screen.filter(0, 5, "Spring Finals") // upcoming (0)
    }

    @Test fun gameWithoutEventsShowsEmptyAndUnknownGameAnError() {
        val empty = open(4)
        waitFor { empty.findViewById<View>(R.id.noNewsLayout).isShown }
        assertEquals("No events", empty.findViewById<TextView>(R.id.noNewsTitle).text.toString())
        // a refresh that brings events hides it
        Backend.restart(backendData { getJSONArray("events").getJSONObject(0).put("gameId", 4) })
        pullToRefresh(empty)
        waitFor { empty.list().adapter!!.itemCount == 1 }
        assertTrue(!empty.findViewById<View>(R.id.noNewsLayout).isShown)
        // Back to the default data before the unknown game is opened.
        Backend.restart()

        val unknown = open(99)
        waitFor { unknown.findViewById<View>(R.id.errorLayout).isShown }
        assertEquals(unknown.getString(R.string.error_server),
            unknown.findViewById<TextView>(R.id.errorMessage).text.toString())
    }

    @Test fun errorThenRetry() {
        lateinit var screen: EventsActivity
        Backend.restart {
            screen = open(1)
            waitFor { screen.findViewById<View>(R.id.errorLayout).isShown }
            assertEquals(screen.getString(R.string.error_network),
                screen.findViewById<TextView>(R.id.errorMessage).text.toString())
        }
        screen.findViewById<View>(R.id.errorRefresh).performClick()
        waitFor { screen.list().adapter!!.itemCount == 5 }
        assertTrue(!screen.findViewById<View>(R.id.errorLayout).isShown)

        // a later page fails: a footer row with its own retry
        Backend.restart {
            screen.list().scrollBy(0, 5000)
            // Six rows are the five loaded ones plus the footer for the failed page; the second
            // scroll brings that footer at position 5 into view for the click below.
            waitFor { screen.list().adapter!!.itemCount == 6 }
            screen.list().scrollBy(0, 5000)
        }
        screen.list().findViewHolderForAdapterPosition(5)!!.itemView.findViewById<View>(R.id.refresh).performClick()
        // The footer's refresh fetches the page again, 5 + 2 = 7.
        waitFor { screen.list().adapter!!.itemCount == 7 }
    }
}
