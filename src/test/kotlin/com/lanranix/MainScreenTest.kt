/*
 * Tests MainActivity's bottom tabs and navigation drawer. Each tab puts its own fragment into
 * R.id.container and sets the toolbar title, and the chosen tab is restored on the next launch.
 * Back closes an open drawer before it finishes the activity. quietMain is shared with the other
 * screen tests so the start dialogs never cover the screen.
 */
package com.lanranix

import android.support.v4.view.GravityCompat
import android.view.View
import android.widget.ImageButton
import com.lanranix.articles.NewsFragment
import com.lanranix.base.LayoutSize
import com.lanranix.bookmarks.BookmarksFragment
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.LocaleCache
import com.lanranix.cache.UserHolder
import com.lanranix.events2.GamesFragment
import com.lanranix.main.MainActivity
import com.lanranix.utils.FlagStore
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** State under which Main's first attach shows no onboarding, rating or "do you like" dialog. */
fun quietMain() {
    // The onboarding and rating dialogs count as already shown.
    AppPreferences.isOnboardingShowed = true
    AppPreferences.isRatingDialogShowed = true
    AppPreferences.feedbackDialogShowedCount = 3
    AppPreferences.appLocale = "en"
    // No cached locales and no current user, so nothing from an earlier test carries over.
    LocaleCache.setLocales(emptyList())
    UserHolder.currentUser = null
    FlagStore.launchCount = 0
    FlagStore.notified = false
}

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @Before fun reset() {
        quietMain()
        // News rows use the large layout.
        AppPreferences.newsViewMode = LayoutSize.LARGE
    }

    /**
     * The fragment now in the container, or null if there is none.
     */
    private fun MainActivity.current() = supportFragmentManager.findFragmentById(R.id.container)

    @Test fun tabsSwapFragmentsAndTitleAndTheTabOutlivesARestart() {
        val main = launch<MainActivity>().get()
        assertTrue(main.current() is NewsFragment)
        assertEquals("News", main.toolbarTitle.text.toString())

        main.findViewById<View>(R.id.action_bookmarks).performClick()
        assertTrue(main.current() is BookmarksFragment)
        assertEquals("Bookmarks", main.toolbarTitle.text.toString())
        // The view-mode toggle shows on Bookmarks and is made invisible, not gone, on Events.
        assertEquals(View.VISIBLE, main.viewMode.visibility)

        main.findViewById<View>(R.id.action_events).performClick()
        val games = main.current()
        assertTrue(games is GamesFragment)
        assertEquals("Events", main.toolbarTitle.text.toString())
        assertEquals(View.INVISIBLE, main.viewMode.visibility)
        // Tapping the tab already shown keeps its fragment.
        main.findViewById<View>(R.id.action_events).performClick()
        assertSame(games, main.current())

        // A second launch opens on Events, the tab chosen last.
        val again = launch<MainActivity>().get()
        assertTrue(again.current() is GamesFragment)
        assertEquals("Events", again.toolbarTitle.text.toString())
    }

    @Test fun backClosesTheOpenDrawerBeforeLeaving() {
        val main = launch<MainActivity>().get()
        val drawer = main.drawerLayout
        // The hamburger is the toolbar's navigation button; the drawer settles as it scrolls.
        (0 until main.toolbar.childCount).map { main.toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        waitFor { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }
        // The first back only closes the drawer, and the activity keeps running.
        main.onBackPressed()
        waitFor { drawer.computeScroll(); !drawer.isDrawerOpen(GravityCompat.START) }
        assertFalse(main.isFinishing)
        // With the drawer closed, back finishes MainActivity.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
