/*
 * Robolectric checks of list and cache rules: when the endless-scroll listener asks for another
 * page, where the article and games adapters insert their footer rows, and which cached answers
 * ArticleCache and BookmarksCache still give once the backend is down.
 */
package com.lanranix

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import com.lanranix.article.delegates.ArticleAdapter
import com.lanranix.base.adapter.EndlessScrollListener
import com.lanranix.cache.ArticleCache
import com.lanranix.cache.BookmarksCache
import com.lanranix.events.adapter.GamesAdapter
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ArticleRulesTest {
    @Test fun endlessScrollAsksForMoreOnlyNearTheEndWhenScrollingDown() {
        val context = RuntimeEnvironment.getApplication()
        // With 12 as the first visible row and 8 rows shown, the last of 20 items is on screen, so
        // a downward scroll of 10 is expected to load once.
        var first = 12
        var rows = 8
        val layoutManager = object : LinearLayoutManager(context) {
            override fun findFirstVisibleItemPosition() = first
            override fun getItemCount() = 20
            override fun getChildCount() = rows
        }
        var loads = 0
        val listener = object : EndlessScrollListener(layoutManager) {
            override fun onLoadMore() { loads++ }
        }
        val view = RecyclerView(context)
        listener.onScrolled(view, 0, 10)
        assertEquals(1, loads)
        // An upward scroll and a further small downward one must not add a second load, even
        // though the end is still visible.
        listener.onScrolled(view, 0, -10)
        listener.onScrolled(view, 0, 1)
        assertEquals(1, loads)
        // Rows 11 to 13 leave six items below the screen, which the test treats as not near the
        // end.
        first = 11
        rows = 3
        listener.onScrolled(view, 0, 10)
        assertEquals(1, loads)
    }

    @Test fun footerRowsAreReportedWhereTheyAreAdded() {
        val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())
        val inserted = mutableListOf<Int>()
        val observer = object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted += positionStart }
        }
        // No articles or games are added, so in each adapter the first footer is reported at
        // position 0 and the second at 1, giving 0, 1, 0, 1.
        ArticleAdapter(inflater, { _, _ -> }, { _, _ -> }, { _, _ -> }, {}, {}).run {
            registerAdapterDataObserver(observer)
            setLoadingVisible(true)
            setRetryVisible(true)
        }
        GamesAdapter(inflater, {}, {}).run {
            registerAdapterDataObserver(observer)
            setLoadingVisible(true)
            setRefreshingVisible(true)
        }
        assertEquals(listOf(0, 1, 0, 1), inserted)
    }

    /**
     * True only if blockingGet returns; any error, such as no backend answering, gives false.
     */
    private fun Single<*>.answers() = runCatching { blockingGet() }.isSuccess

    @Test fun cachesKeepAnswersPerArgumentsUntilCleared() {
        val token = App.deviceToken
        // Reading the property starts the backend if this JVM has none yet, so the next three
        // calls can fill the caches.
        Backend.server
        ArticleCache.clear()
        BookmarksCache.clear()
        ArticleCache.getArticles(-1, "en", 1).blockingGet()
        ArticleCache.getArticleData(101, token, "en").blockingGet()
        BookmarksCache.getBookmarks(token, "en", 1).blockingGet()
        // With the backend stopped only cached entries can answer, and each is keyed by all its
        // arguments: changing any single one of them misses.
        Backend.restart {
            assertTrue(ArticleCache.getArticles(-1, "en", 1).answers())
            assertFalse(ArticleCache.getArticles(1, "en", 1).answers())
            assertFalse(ArticleCache.getArticles(-1, "de", 1).answers())
            assertFalse(ArticleCache.getArticles(-1, "en", 2).answers())
            assertTrue(ArticleCache.getArticleData(101, token, "en").answers())
            assertFalse(ArticleCache.getArticleData(102, token, "en").answers())
            assertFalse(ArticleCache.getArticleData(101, "other", "en").answers())
            assertFalse(ArticleCache.getArticleData(101, token, "de").answers())
            assertTrue(BookmarksCache.getBookmarks(token, "en", 1).answers())
            assertFalse(BookmarksCache.getBookmarks("other", "en", 1).answers())
            assertFalse(BookmarksCache.getBookmarks(token, "de", 1).answers())
            assertFalse(BookmarksCache.getBookmarks(token, "en", 2).answers())

            ArticleCache.clear()
            // After replaceBookmark the cached bookmark page is gone as well, so a bookmark change
            // is expected to drop that cache.
            BookmarksCache.replaceBookmark(token, 101, 1)
            assertFalse(ArticleCache.getArticles(-1, "en", 1).answers())
            assertFalse(ArticleCache.getArticleData(101, token, "en").answers())
            assertFalse(BookmarksCache.getBookmarks(token, "en", 1).answers())
        }
    }
}
