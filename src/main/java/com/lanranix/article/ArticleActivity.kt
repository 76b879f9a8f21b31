/*
 * Shows one article in a WebView and passes user actions to an ArticlePresenter, which calls back
 * through the ArticleView methods to switch progress, errors and content, load the URL, share or
 * open links. The launch intent supplies the article id, its bookmark state and whether it came
 * from a notification. These values feed the presenter and decide what back does. presenter must
 * be assigned before onResume, since onResume, onPause and the toolbar handlers all call it.
 */
package com.lanranix.article

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.customtabs.CustomTabsIntent
import android.support.v4.content.ContextCompat
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.lanranix.App
import com.lanranix.R
import com.lanranix.analytics.AnalyticsTracker
import com.lanranix.base.ErrorSource
import com.lanranix.base.LegacyBaseActivity
import com.lanranix.cache.ArticleCache
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.BookmarksCache
import com.lanranix.cache.LanguageCache
import com.lanranix.cache.NewsStateCache
import com.lanranix.main.MainActivity
import com.lanranix.utils.AppUtils

import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_article.*

@SuppressLint("SetJavaScriptEnabled")
class ArticleActivity : LegacyBaseActivity(), ArticleView {

    lateinit var presenter: ArticlePresenter
    private var pageLoaded = false
    // Extras are read lazily on first use, without locking. Missing extras give id 0 and false
    // flags.
    private val articleId by lazy(LazyThreadSafetyMode.NONE) { intent.getIntExtra("extra_article_id", 0) }
    private val bookmarked by lazy(LazyThreadSafetyMode.NONE) { intent.getBooleanExtra("extra_bookmarked", false) }
    private val fromNotification by lazy(LazyThreadSafetyMode.NONE) { intent.getBooleanExtra("extra_from_notification", false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article)

        setupToolbar()
        setupWebView()
    }

    override fun onResume() {
        super.onResume()
        presenter.onViewResumed()
        webView.onResume()
    }

    override fun onPause() {
        super.onPause()
        // A screen view is reported on every pause, before the WebView itself is paused.
        presenter.trackScreenView()
        webView.onPause()
    }

    override fun onBackPressed() {
        // After a notification launch, back starts MainActivity in a cleared new task, so the user
        // lands on the main screen.
        if (fromNotification) {
            val intent = Intent(this@ArticleActivity, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
        // A result is set only when the bookmark changed since launch. For example, if the screen
        // opened with extra_bookmarked = true and the user unchecked it, the result carries false.
        // It must be set before super.onBackPressed finishes the activity.
        if (bookmarked != bookmark.isChecked) {
            val resultIntent = Intent()
            resultIntent.putExtra("extra_article_id", articleId)
            resultIntent.putExtra("extra_bookmarked", bookmark.isChecked)
            setResult(Activity.RESULT_OK, resultIntent)
        }
        super.onBackPressed()
    }

    fun createPresenter(): ArticlePresenter = ArticlePresenter(
            AppPreferences,
            NewsStateCache,
            BookmarksCache,
            ArticleCache,
            LanguageCache,
            CompositeDisposable(),
            AnalyticsTracker,
            App.deviceToken,
            articleId,
            fromNotification)

    override fun showProgress(show: Boolean) {
        progressBar.visibility = if (show) View.VISIBLE
        else View.GONE
    }

    override fun showError(errorType: ErrorSource) {
        when (errorType) {
            ErrorSource.SERVER -> errorMessage.text = getString(R.string.error_server)
            ErrorSource.NETWORK -> errorMessage.text = getString(R.string.error_network)
        }
        // The retry listener is attached on the first error only; later errors reuse it.
        if (!errorRefresh.hasOnClickListeners())
            errorRefresh.setOnClickListener { presenter.reload() }
        errorLayout.visibility = View.VISIBLE
    }

    override fun share(shareText: String) {
        val chooserTitle = getString(R.string.share_via)
        startActivity(AppUtils.createShareIntent(shareText, chooserTitle))
    }

    override fun showContent() {
        errorLayout.visibility = View.GONE
    }

    override fun setArticleUrl(url: String) {
        webView.loadUrl(url)
    }

    override fun openLink(link: String) {
        try {
            val customTabsIntent = CustomTabsIntent.Builder()
            customTabsIntent.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .build()
                    .launchUrl(this, Uri.parse(link))
        } catch (e: Exception) {
        }
    }

    private fun setupWebView() {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                showProgress(true)
            }

            override fun onPageFinished(view: WebView, url: String?) {
                showProgress(false)
                pageLoaded = true
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                // Until the first page finishes, navigations such as redirects stay in the WebView
                // because this returns false. After that, every link goes to the presenter and the
                // WebView keeps showing the article.
                if (pageLoaded) {
                    url?.let { presenter.openInBrowser(it) }
                    return true
                }
                return false
            }

            // Same rule for API 24 and up, where the system calls this overload with a
            // WebResourceRequest instead of the String one.
            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (pageLoaded) {
                    request?.url?.let { presenter.openInBrowser(it.toString()) }
                    return true
                }
                return false
            }
        }
        webView.webChromeClient = WebChromeClient()
        // Any touch hides the spinner. Returning false leaves the event to the WebView, so
        // scrolling and taps still work.
        webView.setOnTouchListener { v, event ->
            showProgress(false)
            return@setOnTouchListener false
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        // The toolbar's up button goes through onBackPressed, so the notification and
        // bookmark-result handling also apply.
        toolbar.setNavigationOnClickListener { onBackPressed() }
        share.setOnClickListener { presenter.shareArticle() }

        bookmark.isChecked = bookmarked
        // The wrapper toggles the checkbox and tells the presenter the new state at once;
        // onBackPressed later compares that state with the launch value.
        bookmark_clickable.setOnClickListener {
            bookmark.isChecked = !bookmark.isChecked
            presenter.setBookmark(bookmark.isChecked)
        }
    }

    companion object
}
