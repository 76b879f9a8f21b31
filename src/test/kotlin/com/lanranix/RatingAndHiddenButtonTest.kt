/*
 * Checks the navigation drawer's optional rows. A rating entry appears only when the locale list
 * makes it available, and a user entry shows a name, an icon and a link. Drawer titles are read
 * from the laid-out view holders of the navigation list. When the rating row exists, the rating
 * popup opens by itself on launch, sets its shown flag on close, and can be reopened from the
 * drawer. The user row opens its link in a view intent, and the last test rebinds one holder to
 * other rows to check that icon and background do not carry over.
 */
package com.lanranix

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.LocaleCache
import com.lanranix.cache.UserHolder
import com.lanranix.dto.LinkDto
import com.lanranix.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RatingAndHiddenButtonTest {
    private fun MainActivity.drawerTitles(): List<String> {
        val list = findViewById<RecyclerView>(R.id.navigationRecyclerView)
        // Reads every adapter position through its view holder, so all rows must be laid out; a
        // row off screen fails the non-null assertion.
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.title).text.toString() }
    }

    @Test fun ratingPopupOnlyForRatingLocalesOpensOnFirstAttachAndFromTheDrawer() {
        quietMain()
        AppPreferences.isRatingDialogShowed = false
        val plain = launch<MainActivity>().get()
        assertFalse("Rating" in plain.drawerTitles())
        // With the default locales neither the row nor the popup appears, so the flag stays false.
        assertFalse(AppPreferences.isRatingDialogShowed)

        // With these locales the next launch adds the rating row and opens the popup on its own.
        LocaleCache.setLocales(listOf("de", "en"))
        val main = launch<MainActivity>().get()
        main.clickIn(main.dialog("RatingDialog"), R.id.close)
        waitFor { main.supportFragmentManager.findFragmentByTag("RatingDialog") == null }
        assertTrue(AppPreferences.isRatingDialogShowed)

        // Position 6 holds the rating row once it exists, and the same position is clicked below.
        assertEquals("Rating", main.drawerTitles()[6])
        main.clickDrawerItem(6)
        assertNotNull(main.dialog("RatingDialog"))
    }

    @Test fun userEntryShowsNameAndIconAndOpensItsLink() {
        quietMain()
        // The icon is given inline as a data URI, so no network request is needed to load it.
        UserHolder.currentUser = LinkDto("Partner", "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", "https://partner.example/")
        val main = launch<MainActivity>().get()
        assertEquals("Partner", main.drawerTitles().last())
        val list = main.findViewById<RecyclerView>(R.id.navigationRecyclerView)
        // Position 6 is the last row here, the user entry.
        val icon = list.findViewHolderForAdapterPosition(6)!!.itemView.findViewById<ImageView>(R.id.icon)
        // The width check shows the inline image was decoded into a bitmap rather than left empty.
        assertEquals(1, (icon.drawable as android.graphics.drawable.BitmapDrawable).bitmap.width)
        main.clickDrawerItem(6)
        val intent = nextStarted()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://partner.example/", intent.dataString)
    }

    @Test fun recycledDrawerRowShowsOnlyItsOwnIcon() {
        quietMain()
        // A null icon, so binding this row must clear whatever image the reused holder showed
        // before.
        UserHolder.currentUser = LinkDto("Partner", null, "https://partner.example/")
        val list = launch<MainActivity>().get().findViewById<RecyclerView>(R.id.navigationRecyclerView)
        val row = list.findViewHolderForAdapterPosition(0)!!
        val icon = row.itemView.findViewById<ImageView>(R.id.icon)
        // as when the About row is reused for the user entry, which has no icon, and back
        list.adapter!!.onBindViewHolder(row, list.adapter!!.itemCount - 1)
        // Bound to the user entry, the icon must show no drawable left from the first row.
        assertNull(icon.drawable)
        list.adapter!!.onBindViewHolder(row, 0)
        // Bound back to the first row, the icon must carry no background from the user entry's
        // binding.
        assertNull(icon.background)
    }
}
