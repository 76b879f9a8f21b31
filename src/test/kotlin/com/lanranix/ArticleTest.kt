/*
 * Robolectric tests of opening an article: a tap in the news list starts ArticleActivity for a
 * result and marks the row viewed, and leaving the article reports reading time and bookmark state
 * to the backend and back to the list. The second test covers a failed first load, its retry, and
 * leaving an article that was opened from a notification.
 */
package com.lanranix

import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import com.lanranix.article.ArticleActivity
import com.lanranix.cache.ArticleCache
import com.lanranix.cache.NewsStateCache
import com.lanranix.main.MainActivity
import com.lanranix.model.ListItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The URL Robolectric's WebView shadow saw last, used to tell that an article's page was loaded.
 */
val ArticleActivity.loadedUrl: String? get() = shadowOf(findViewById<WebView>(R.id.webView)).lastLoadedUrl

@RunWith(RobolectricTestRunner::class)
class ArticleTest {
    @Test fun tapOpensArticleAndLeavingSendsReadingTimeAndBookmark() {
        val main = startMainOn(R.id.action_news)
        waitFor { main.list.items.size == 5 }
        main.list.row(0).performClick()
        // Taken as a started-for-result activity, so the article's result can later be fed back to
        // main.
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(ArticleActivity::class.java.name, started.intent.component!!.className)
        assertEquals(101, started.intent.getIntExtra("extra_article_id", 0))
        assertEquals(false, started.intent.getBooleanExtra("extra_bookmarked", true))
        waitFor { (main.list.items[0] as ListItem.Article).isViewed }
        assertTrue(NewsStateCache.isViewed(101))
        // A viewed row's title turns grey_500.
        assertEquals(ContextCompat.getColor(main, R.color.grey_500), main.list.row(0).findViewById<TextView>(R.id.title).currentTextColor)

        // Read before opening the article so the later wait can see the backend's total grow once
        // the article is destroyed.
        val viewTime = Backend.server.viewTime(101)
        val article = Robolectric.buildActivity(ArticleActivity::class.java, started.intent).setup()
        waitFor { article.get().loadedUrl == "https://news.example.com/markets-open-higher" }
        article.get().findViewById<android.view.View>(R.id.bookmark_clickable).performClick()
        article.get().onBackPressed()
        val result = shadowOf(article.get())
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(101, result.resultIntent.getIntExtra("extra_article_id", 0))
        assertEquals(true, result.resultIntent.getBooleanExtra("extra_bookmarked", false))
        article.pause().stop().destroy()
        waitFor { Backend.server.viewTime(101) > viewTime }

        // Delivers the article's result to main by hand, since no real activity stack returns it
        // here.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result.resultIntent)
        waitFor { main.list.row(0).findViewById<CheckBox>(R.id.bookmark).isChecked }
    }

    @Test fun articleErrorRetriesAndBackFromNotificationOpensMain() {
        // Cleared so article 103 cannot come from the cache while the backend is down.
        ArticleCache.clear()
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), ArticleActivity::class.java)
                .putExtra("extra_article_id", 103).putExtra("extra_from_notification", true)
        lateinit var article: ArticleActivity
        Backend.restart {
            article = launch<ArticleActivity>(intent).get()
            waitFor { article.findViewById<android.view.View>(R.id.errorLayout).visibility == android.view.View.VISIBLE }
        }
        assertEquals(article.getString(R.string.error_network), article.findViewById<TextView>(R.id.errorMessage).text.toString())
        article.findViewById<android.view.View>(R.id.errorRefresh).performClick()
        waitFor { article.loadedUrl == "https://news.example.com/new-rules" }
        assertEquals(android.view.View.GONE, article.findViewById<android.view.View>(R.id.errorLayout).visibility)

        article.onBackPressed()
        // Back from a notification-opened article starts MainActivity in a cleared new task, and
        // the article itself returns RESULT_CANCELED.
        val main = nextStarted()
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, main.flags)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(article).resultCode)
    }
}
