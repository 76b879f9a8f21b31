/*
 * Tests EventActivity, the detail screen for one event that is passed as a JSON string in its
 * intent. The screen is opened both from a row of EventsActivity and directly through
 * createIntent. dateRowByTimes feeds it hand-made JSON to pin down how the date row is built from
 * tbd, startTime and endTime.
 */
package com.lanranix

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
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
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class EventTest {
    @Before fun reset() {
        Backend.server // before any cache builds its api
        AppPreferences.appLocale = "en"
        GamesCache.clear()
        // The default time zone is JVM-wide, and dateRowByTimes switches it to New York, so every
        // test starts back on UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
    }

    /**
     * Yields null for a hidden view, so a test can tell a hidden row apart from a shown one.
     */
    private fun EventActivity.text(id: Int) = findViewById<TextView>(id).let { if (it.isShown) it.text.toString() else null }

    @Test fun eventDetailsFromTheListAndItsLink() {
        val list = launch<EventsActivity>(EventsActivity.createIntent(RuntimeEnvironment.getApplication(), 1, "Arena Masters"))
            .get().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val event = launch<EventActivity>(nextStarted()).get()

        assertEquals("Event info", event.title.toString())
        assertEquals("Spring Finals", event.text(R.id.name))
        assertEquals("Berlin", event.text(R.id.location))
        assertEquals("The eight best teams meet in the finals.", event.text(R.id.description))
        assertTrue(event.text(R.id.date)!!.endsWith(" UTC"))
        assertTrue(event.findViewById<View>(R.id.image).isShown)

        // The info button opens the event's link as an ACTION_VIEW intent.
        event.findViewById<View>(R.id.eventInfoButton).performClick()
        val link = nextStarted()
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://events.example.org/1001", link.dataString)
    }

    /**
     * Wraps a JSON fragment into an event with id 1 and name E and returns the text of its date
     * row. For example, the fragment startTime 1500033600 becomes an event with that start and no
     * end.
     */
    private fun dateOf(json: String) = launch<EventActivity>(
        EventActivity.createIntent(RuntimeEnvironment.getApplication(), "{\"id\":1,\"name\":\"E\",$json}")).get().text(R.id.date)

    @Test fun dateRowByTimes() {
        // 1500033600 is 14 Jul 2017 12:00 UTC; times travel in seconds
        assertEquals("TBD", dateOf("\"tbd\":true,\"startTime\":1500033600,\"endTime\":1500040800"))
        // When start equals end, the row reads as all day. An end 7200 s later gives a time range
        // on one date. An end 86400 s later runs into 15 Jul and repeats the date on both sides.
        assertEquals("14 Jul 17 | all day", dateOf("\"startTime\":1500033600,\"endTime\":1500033600"))
        assertEquals("14 Jul 17 | 12:00 PM - 2:00 PM UTC", dateOf("\"startTime\":1500033600,\"endTime\":1500040800"))
        assertEquals("14 Jul 17 | 12:00 PM - 15 Jul 17 | 12:00 PM UTC", dateOf("\"startTime\":1500033600,\"endTime\":1500120000"))
        // With no end, only the start is shown, without the UTC suffix; with no start at all, the
        // row is hidden.
        assertEquals("14 Jul 17 | 12:00 PM", dateOf("\"startTime\":1500033600"))
        assertEquals(null, dateOf("\"location\":\"X\""))
        // In New York the dates and days still follow UTC; 1499990400 is 14 Jul 2017 00:00 UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        assertEquals("14 Jul 17 | all day", dateOf("\"startTime\":1499990400,\"endTime\":1499990400"))
        // 1499997600 and 1500008400 are 7200 s and 18000 s past midnight UTC, hence 2:00 AM - 5:00
        // AM.
        assertEquals("14 Jul 17 | 2:00 AM - 5:00 AM UTC", dateOf("\"startTime\":1499997600,\"endTime\":1500008400"))
    }
}
