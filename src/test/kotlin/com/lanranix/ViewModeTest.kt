/*
 * Checks the toolbar icon that switches news lists between large and short items. The icon shows
 * the mode a click would switch to, and the click stores the new mode in preferences. The news
 * list then rebinds with a different item view type. On the bookmarks tab the same icon flips the
 * shared mode back.
 */
package com.lanranix

import android.support.v7.widget.RecyclerView
import android.view.View
import com.lanranix.base.LayoutSize
import com.lanranix.cache.AppPreferences
import com.lanranix.main.MainActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Alone in its class: the lists listen on the process's preferences, which a class's first test owns. */
@RunWith(RobolectricTestRunner::class)
class ViewModeTest {
    @Test fun viewModeIconFlipsTheModeOnNewsAndBookmarks() {
        quietMain()
        // Starting from large gives the first click a known result.
        AppPreferences.newsViewMode = LayoutSize.LARGE
        val main = launch<MainActivity>().get()
        assertEquals(R.drawable.ic_view_mode_short, shadowOf(main.viewMode.drawable).createdFromResId)
        val news = main.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { news.adapter!!.itemCount > 2 }
        // Row 1's view type in large mode, compared after the switch.
        val large = news.adapter!!.getItemViewType(1)

        main.viewMode.performClick()
        assertEquals(LayoutSize.SHORT, AppPreferences.newsViewMode)
        assertEquals(R.drawable.ic_view_mode_large, shadowOf(main.viewMode.drawable).createdFromResId)
        // The list follows the preference change later, so the test waits for the view type to
        // differ.
        waitFor { news.adapter!!.getItemViewType(1) != large }

        main.findViewById<View>(R.id.action_bookmarks).performClick()
        // The mode is one setting for both tabs, so a click on the bookmarks tab flips it back to
        // large.
        main.viewMode.performClick()
        assertEquals(LayoutSize.LARGE, AppPreferences.newsViewMode)
        assertEquals(R.drawable.ic_view_mode_short, shadowOf(main.viewMode.drawable).createdFromResId)
    }
}
