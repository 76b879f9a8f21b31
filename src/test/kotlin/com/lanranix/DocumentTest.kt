/*
 * Exercises DocumentActivity, which gets a document key in the extra_document extra, loads that
 * document from the backend and renders it as HTML in a WebView. One test reaches it from the
 * About row of the main drawer. The other covers the error layout for an unknown key and for a
 * failed request, and the retry button that reloads the page.
 */
package com.lanranix

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.lanranix.document.DocumentActivity
import com.lanranix.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DocumentTest {
    @Before fun reset() {
        Backend.server // before any cache builds its api
        quietMain()
    }

    /**
     * Starts the screen directly with the given key, without going through the drawer.
     */
    private fun open(document: String) = launch<DocumentActivity>(
        Intent(RuntimeEnvironment.getApplication(), DocumentActivity::class.java).putExtra("extra_document", document)).get()

    /**
     * Reads the HTML last passed to loadDataWithBaseURL; it stays null until the document has
     * loaded, which is what the waits poll for.
     */
    private fun DocumentActivity.html() = shadowOf(findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL?.data

    @Test fun drawerAboutShowsTheDocument() {
        val main = launch<MainActivity>().get()
        val drawer = main.findViewById<RecyclerView>(R.id.navigationRecyclerView)
        waitFor { drawer.findViewHolderForAdapterPosition(0) != null }
        // Every drawer position must already have a view holder or the !! throws; the row is
        // picked by its text rather than by a fixed index.
        val about = (0 until drawer.adapter!!.itemCount).map { drawer.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { "About" in textsIn(it) }
        about.performClick()
        val intent = nextStarted()
        assertEquals(DocumentActivity::class.java.name, intent.component!!.className)
        assertEquals("about", intent.getStringExtra("extra_document"))

        val screen = launch<DocumentActivity>(intent).get()
        assertEquals("About", screen.title.toString())
        waitFor { screen.html() != null }
        assertTrue(screen.html()!!.contains("<h1>About</h1>"))
    }

    @Test fun unknownDocumentAndBackendDownShowErrorsAndRetry() {
        // An unknown key such as terms ends in the server error message, not the network one.
        val unknown = open("terms")
        waitFor { unknown.findViewById<View>(R.id.errorLayout).isShown }
        assertEquals(unknown.getString(R.string.error_server), unknown.findViewById<TextView>(R.id.errorMessage).text.toString())

        lateinit var screen: DocumentActivity
        Backend.restart {
            screen = open("disclaimer")
            waitFor { screen.findViewById<View>(R.id.errorLayout).isShown }
            assertEquals(screen.getString(R.string.error_network), screen.findViewById<TextView>(R.id.errorMessage).text.toString())
        }
        // Once the restart block has ended, the retry loads the disclaimer and hides the error
        // layout.
        screen.findViewById<View>(R.id.errorRefresh).performClick()
        waitFor { screen.html() != null }
        assertTrue(screen.html()!!.contains("Disclaimer"))
        assertTrue(!screen.findViewById<View>(R.id.errorLayout).isShown)
    }
}
