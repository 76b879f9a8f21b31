/*
 * Checks how the splash screen routes the user and what it loads on a first start. On a first
 * start it resets an unsupported locale, counts the start and goes to privacy consent. It also
 * loads languages, the user entry, locales, bookmarks and feedback themes from the backend. Once
 * FlagStore.firstRun is true, it routes without the backend: to an article when an id arrives and
 * consent is given, to privacy with the id when it is not, and to main otherwise. If the backend
 * fails, a network error is shown whose retry routes onward. The last test maps exceptions to
 * error sources.
 */
package com.lanranix

import android.content.Intent
import android.view.View
import com.lanranix.api.NewsApiProvider
import com.lanranix.article.ArticleActivity
import com.lanranix.base.ErrorSource
import com.lanranix.base.toErrorSource
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.FeedbackCache
import com.lanranix.cache.LanguageCache
import com.lanranix.cache.LocaleCache
import com.lanranix.cache.NewsStateCache
import com.lanranix.cache.UserHolder
import com.lanranix.main.MainActivity
import com.lanranix.privacy.PrivacyActivity
import com.lanranix.splash.SplashActivity
import com.lanranix.utils.FlagStore
import kotlinx.android.synthetic.main.activity_splash.*
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import retrofit2.Response
import java.net.SocketTimeoutException

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @Before fun reset() {
        // firstRun false and one start so far make each launch go through the backend unless a
        // test changes them.
        FlagStore.firstRun = false
        AppPreferences.appStartedCount = 1
        AppPreferences.appLocale = "en"
    }

    /**
     * The id is passed as a string, so a malformed value can be tried.
     */
    private fun splash(articleId: String?) = launch<SplashActivity>(
            Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
                    .putExtra(SplashActivity.EXTRA_ARTICLE_ID, articleId)).get()

    private fun assertOpened(activity: Class<*>, articleId: Int? = null) {
        val intent = nextStarted()
        assertEquals(activity.name, intent.component!!.className)
        // The article id is checked only when one is expected.
        articleId?.let { assertEquals(it, intent.getIntExtra("extra_article_id", 0)) }
    }

    @Test fun firstStartLoadsInitDataAndOpensPrivacy() {
        AppPreferences.isPrivacyAgreed = false
        AppPreferences.appLocale = "xx"
        // Bookmark 103 on the backend, then empty every local cache, so the checks below pass only
        // if the splash screen fills them again from the backend.
        NewsApiProvider.api.toggleBookmark(103, App.deviceToken, 1).blockingAwait()
        LanguageCache.saveLanguages(null)
        UserHolder.currentUser = null
        LocaleCache.setLocales(emptyList())
        NewsStateCache.setBookmarks(emptyList())
        launch<SplashActivity>()
        assertOpened(PrivacyActivity::class.java)
        assertEquals(true, FlagStore.firstRun)
        // The start counter goes from 1 to 2.
        assertEquals(2, AppPreferences.appStartedCount)
        // The unsupported saved locale is reset to "en" before init data is requested.
        assertEquals("en", AppPreferences.appLocale)
        assertEquals("en", Backend.server.settings(App.deviceToken)!!["locale"])
        assertEquals(listOf("en", "de", "ru"), LanguageCache.getLanguageList().map { it.code })
        assertEquals("https://partner.example.org/", UserHolder.currentUser!!.link)
        assertTrue(LocaleCache.containsLocale("ru"))
        assertTrue(NewsStateCache.isBookmarked(103))
        // While the backend restarts, which in the network-error test makes requests fail, three
        // themes still come back, so they were cached during the start.
        Backend.restart { assertEquals(3, FeedbackCache.getFeedbackThemes("en").blockingGet().size) }
    }

    @Test fun notificationWithConsentOpensItsArticle() {
        AppPreferences.isPrivacyAgreed = true
        splash("101")
        val intent = nextStarted()
        assertEquals(ArticleActivity::class.java.name, intent.component!!.className)
        assertEquals(101, intent.getIntExtra("extra_article_id", 0))
        assertTrue(intent.getBooleanExtra("extra_from_notification", false))
        // A malformed id opens the main screen.
        FlagStore.firstRun = false
        splash("abc")
        assertOpened(MainActivity::class.java)
    }

    @Test fun laterStartsRouteWithoutTheBackend() {
        // Set to true so routing skips the backend, which is unavailable inside the restart block.
        FlagStore.firstRun = true
        Backend.restart {
            AppPreferences.isPrivacyAgreed = true
            splash("101")
            assertOpened(ArticleActivity::class.java, 101)
            splash(null)
            assertOpened(MainActivity::class.java)
            AppPreferences.isPrivacyAgreed = false
            splash("101")
            // Without consent, the article id is passed on to the privacy screen.
            assertOpened(PrivacyActivity::class.java, 101)
        }
    }

    @Test fun backendDownShowsNetworkErrorAndRetryRoutes() {
        AppPreferences.isPrivacyAgreed = true
        lateinit var activity: SplashActivity
        Backend.restart {
            // Launched while the backend restarts, so its request fails and shows as a network
            // error.
            activity = splash(null)
            waitFor { activity.errorLayout.visibility == View.VISIBLE }
            assertEquals(activity.getString(R.string.error_network), activity.errorMessage.text.toString())
        }
        // Retrying after the restart block routes to main and hides the error layout.
        activity.errorRefresh.performClick()
        assertOpened(MainActivity::class.java)
        assertEquals(View.GONE, activity.errorLayout.visibility)
    }

    @Test fun ioFailuresAreNetworkErrorsAndOthersServerErrors() {
        // A socket timeout is an IOException, so it maps to NETWORK; an HTTP 500 response maps to
        // SERVER.
        assertEquals(ErrorSource.NETWORK, SocketTimeoutException().toErrorSource())
        assertEquals(ErrorSource.SERVER,
                HttpException(Response.error<Any>(500, ResponseBody.create(null, ""))).toErrorSource())
    }
}
