/*
 * Shows a full-screen splash and lets its presenter decide the first real screen, then opens that
 * screen in a fresh task. The presenter is built from shared caches, the news API, the device
 * token and an optional article id taken from the launching intent. Navigation can be put off by
 * half a second through a handler, and onDestroy drops any post still pending. On failure an error
 * overlay appears, and its refresh button asks the presenter to retry.
 */
package com.lanranix.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.appsflyer.AppsFlyerLib
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.lanranix.App
import com.lanranix.R
import com.lanranix.article.ArticleActivity
import com.lanranix.base.ErrorSource
import com.lanranix.base.LegacyBaseActivity
import com.lanranix.api.NewsApiProvider
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.LanguageCache
import com.lanranix.main.MainActivity
import com.lanranix.privacy.PrivacyActivity
import com.lanranix.utils.FlagStore
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : LegacyBaseActivity(), SplashView {
    @InjectPresenter lateinit var presenter: SplashPresenter

    private lateinit var handler: Handler
    // Lazy, so the intent is read when the presenter is first provided; a missing or non-numeric
    // extra gives null, e.g. "42" gives 42 and "abc" gives null.
    private val articleId: Int? by lazy { intent.getStringExtra(EXTRA_ARTICLE_ID)?.toIntOrNull() }

    @ProvidePresenter
    fun providePresenter(): SplashPresenter {
        return SplashPresenter(LanguageCache, FlagStore,
                AppPreferences, CompositeDisposable(),
                NewsApiProvider.api, App.deviceToken,
                articleId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        hideSystemUi()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // A Handler built with no looper uses the current thread's looper, here the main thread,
        // so delayed starts run on the UI thread.
        handler = Handler()

        AppsFlyerLib.getInstance().enableUninstallTracking("YOUR_SENDER_ID")
        AppsFlyerLib.getInstance().startTracking(application, "YOUR_APPSFLYER_DEV_KEY")
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback, so a delayed start cannot launch a screen
        // after the splash is gone.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        const val EXTRA_ARTICLE_ID = "articleId"
    }

    override fun openMainActivity(delayed: Boolean) {
        val intent = Intent(this@SplashActivity, MainActivity::class.java)
        // NEW_TASK together with CLEAR_TASK clears the current task, so the splash is not left on
        // the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        if (delayed) {
            handler.postDelayed({ startActivity(intent) }, 500)
        } else {
            startActivity(intent)
        }
    }

    override fun openArticleActivity(articleId: Int, fromNotification: Boolean) {
        val intent = Intent(this@SplashActivity, ArticleActivity::class.java)
        intent.putExtra("extra_article_id", articleId)
        intent.putExtra("extra_from_notification", fromNotification)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    override fun openPrivacyActivity(articleId: Int?, delayed: Boolean) {
        val intent = Intent(this@SplashActivity, PrivacyActivity::class.java)
        // The extra is added only when an id exists; with null the privacy screen gets no article
        // id.
        articleId?.let { intent.putExtra("extra_article_id", it) }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        if (delayed) {
            handler.postDelayed({ startActivity(intent) }, 500)
        } else {
            startActivity(intent)
        }
    }

    override fun showError(errorType: ErrorSource) {
        when (errorType) {
            ErrorSource.SERVER -> errorMessage.text = getString(R.string.error_server)
            ErrorSource.NETWORK -> errorMessage.text = getString(R.string.error_network)
        }
        // The listener is bound only once, so repeated errors reuse it; each tap makes the
        // presenter clear its pending work and route again.
        if (!errorRefresh.hasOnClickListeners()) {
            errorRefresh.setOnClickListener { presenter.retry() }
        }
        errorLayout.visibility = View.VISIBLE
    }

    override fun hideError() {
        errorLayout.visibility = View.GONE
    }

    private fun hideSystemUi() {
        // Assigning replaces any visibility flags set earlier; only these two stay.
        window?.decorView?.systemUiVisibility = (
                        // Hide the nav bar and status bar
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }
}
