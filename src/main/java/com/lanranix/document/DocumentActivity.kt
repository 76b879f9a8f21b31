/*
 * Shows one text document, chosen by a string key in the launching intent, as HTML in a WebView.
 * The key is read lazily and handed to DocumentPresenter, which loads the markup and calls back
 * through DocumentView to toggle the progress bar, the error panel and the page content. onResume
 * and onPause are forwarded to the presenter so it can time the visit. The toolbar title is picked
 * from the same key.
 */
package com.lanranix.document

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.lanranix.R
import com.lanranix.analytics.AnalyticsTracker
import com.lanranix.base.ErrorSource
import com.lanranix.base.LegacyBaseActivity
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.DocumentCache
import com.lanranix.cache.LanguageCache
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_document.*

class DocumentActivity : LegacyBaseActivity(), DocumentView {

    companion object IntentBuilder {
        /**
         * Intent extra holding the document key; if it is absent the key becomes an empty string,
         * which gives a blank title.
         */
        private const val EXTRA_DOCUMENT = "extra_document"
    }

    private val document by lazy(LazyThreadSafetyMode.NONE) { intent.getStringExtra(EXTRA_DOCUMENT) ?: "" }

    @InjectPresenter
    lateinit var presenter: DocumentPresenter

    // Moxy calls this to build the presenter, so it gets the shared caches, the tracker and this
    // screen's document key.
    @ProvidePresenter
    fun createPresenter(): DocumentPresenter =
            DocumentPresenter(LanguageCache,
                    AppPreferences,
                    DocumentCache,
                    CompositeDisposable(),
                    AnalyticsTracker,
                    document
            )


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_document)

        setupWebView()
        setupToolbar()
    }

    override fun onResume() {
        super.onResume()

        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()

        presenter.onPause()
    }


    override fun showLoading(loading: Boolean) {
        progressBar.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun showError(errorType: ErrorSource) {
        when (errorType) {
            ErrorSource.SERVER -> errorMessage.text = getString(R.string.error_server)
            ErrorSource.NETWORK -> errorMessage.text = getString(R.string.error_network)
        }

        // The retry listener is attached on the first error only; later errors keep that same
        // listener.
        if (!errorRefresh.hasOnClickListeners()) {
            errorRefresh.setOnClickListener { presenter.retry() }
        }
        errorLayout.visibility = View.VISIBLE
    }

    override fun hideError() {
        errorLayout.visibility = View.GONE
    }

    override fun showHtml(html: String) {
        // The markup is taken as it is, so '#' and '%' in it are not read as URL escapes, and as
        // UTF-8 text.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
    }


    private fun setupWebView() {
        webView.webChromeClient = WebChromeClient()
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // Maps the key to a title resource, e.g. "about" gives about_title; any other key yields
        // null and so an empty title.
        val titleId = when (document) {
            "privacy-policy" -> R.string.privacy_title
            "about" -> R.string.about_title
            "disclaimer" -> R.string.disclaimer_title
            else -> null
        }
        title = titleId?.let { getString(it) } ?: ""
    }

}
