/*
 * Shows a paged list of articles for one rubric and passes every user action to
 * ArticleListPresenter, which answers through the ArticleListView methods below. The presenter is
 * built from the fragment arguments. Adapter callbacks turn a row position into an article id
 * before calling the presenter. Most view methods post their adapter change to the RecyclerView
 * instead of applying it at once. Opening an article starts ArticleActivity for a result, and the
 * returned bookmark state comes back through onActivityResult into setBookmarked.
 */
package com.lanranix.articles

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.constraint.ConstraintLayout
import android.support.customtabs.CustomTabsIntent
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.arellomobile.mvp.MvpAppCompatFragment
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.lanranix.App
import com.lanranix.R
import com.lanranix.analytics.AnalyticsTracker
import com.lanranix.article.ArticleActivity
import com.lanranix.base.ErrorSource
import com.lanranix.base.LayoutSize
import com.lanranix.base.adapter.EndlessScrollListener
import com.lanranix.model.ListItem
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.ArticleCache
import com.lanranix.cache.BookmarksCache
import com.lanranix.cache.LanguageCache
import com.lanranix.cache.LocaleCache
import com.lanranix.cache.NewsStateCache
import com.lanranix.article.delegates.ArticleAdapter
import com.lanranix.utils.createShareIntent
import io.reactivex.disposables.CompositeDisposable
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.support.v4.withArguments

class NewsFragment : MvpAppCompatFragment(), SharedPreferences.OnSharedPreferenceChangeListener, ArticleListView {
    companion object {
        /**
         * Both argument keys are always written here, so the false fallback in showMainArticle
         * only applies when the fragment is created without this factory.
         */
        fun newInstance(rubricId: Int = -1, showMainArticle: Boolean = true): NewsFragment = NewsFragment().withArguments("arg_rubric_id" to rubricId, "arg_show_main_article" to showMainArticle)
    }
    /**
     * Inner class so it can reach presenter; when the EndlessScrollListener base calls onLoadMore,
     * it asks for the next page.
     */
    inner class PagingScrollListener(layoutManager: LinearLayoutManager) : EndlessScrollListener(layoutManager) {
        override fun onLoadMore() {
            presenter.loadMore()
        }
    }

    @InjectPresenter
    lateinit var presenter: ArticleListPresenter
    /**
     * Read lazily on the main thread, first by createPresenter; it yields -1 when there are no
     * arguments or the key is missing.
     */
    private val rubricId: Int by lazy(LazyThreadSafetyMode.NONE) { arguments?.getInt("arg_rubric_id", -1) ?: -1 }


    private val showMainArticle: Boolean by lazy(LazyThreadSafetyMode.NONE) { arguments?.getBoolean("arg_show_main_article", false) ?: false }

    /**
     * Positions whose getItem returns null are ignored, so no presenter call happens for them.
     */
    private val onArticleClick: (View, Int) -> Unit = { _, position ->
        articlesAdapter.getItem(position)?.let { presenter.onItemClick(it.id, position) }
    }
    private val onBookmarkToggled: (View, Int) -> Unit = { view, position ->
        articlesAdapter.getItem(position)?.let {

            // The new state is read from the clicked view; a view that is not a CheckBox reports
            // false.
            presenter.onBookmarkToggled(it.id, (view as? CheckBox)?.isChecked ?: false)
        }
    }
    private val onShareClick: (View, Int) -> Unit = { _, position ->
        articlesAdapter.getItem(position)?.let {
            presenter.onShareClick(it.id)
        }
    }

    /**
     * Unlike the click callbacks this gets only a position, and passes both the item id and that
     * position on.
     */
    private val onAdItemViewed: (Int) -> Unit = {position -> articlesAdapter.getItem(position)?.let { presenter.onAdItemViewed(it.id, position)} }



    private val onRetryClick: () -> Unit = { presenter.retry() }

    /**
     * Lazy because layoutInflater needs an attached fragment; the callback properties above are
     * already set by the time this runs.
     */
    private val articlesAdapter: ArticleAdapter by lazy(LazyThreadSafetyMode.NONE) {
        ArticleAdapter(layoutInflater, onArticleClick, onBookmarkToggled, onShareClick, onAdItemViewed, onRetryClick)
    }

    /**
     * The presenter framework calls this to build the presenter, passing the rubric id and
     * showMainArticle flag from the arguments plus a new CompositeDisposable.
     */
    @ProvidePresenter
    fun createPresenter(): ArticleListPresenter = ArticleListPresenter(LocaleCache, LanguageCache, ArticleCache, NewsStateCache, BookmarksCache, AppPreferences, CompositeDisposable(), AnalyticsTracker, rubricId, showMainArticle, App.deviceToken)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and removed in onDestroyView, so preference changes reach the presenter
        // only while the view exists.
        PreferenceManager.getDefaultSharedPreferences(activity).registerOnSharedPreferenceChangeListener(this)
        with(view.findViewById<RecyclerView>(R.id.recyclerView)) {
            val lm = LinearLayoutManager(context)
            layoutManager = lm
            setHasFixedSize(true)
            adapter = articlesAdapter
            // Paging uses the same LinearLayoutManager that is set as the layout manager.
            addOnScrollListener(PagingScrollListener(lm))
        }
        with(view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)) {
            setOnRefreshListener { presenter.refresh() }
        }
    }

    override fun onDestroyView() {
        PreferenceManager.getDefaultSharedPreferences(activity).unregisterOnSharedPreferenceChangeListener(this)
        super.onDestroyView()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // A null key is passed on as an empty string.
        presenter.onPreferenceChanged(key ?: "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 12 matches the request code in openArticle; if the id extra is missing, 0 is used as the
        // id.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            data?.let {
                val result = it
                setBookmarked(result.getIntExtra("extra_article_id", 0), result.getBooleanExtra("extra_bookmarked", false))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume tells the presenter the view is active; every pause records one screen
        // view.
        presenter.onViewStarted()
    }

    override fun onPause() {
        super.onPause()
        presenter.trackScreenView()
    }

    override fun clearArticles() {
        // Every view method uses view!!, so the presenter must only call them while the view
        // exists. Adapter changes are posted, so they run after any layout or scroll pass already
        // in progress.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).post {
            articlesAdapter.clear()
        }
    }

    override fun setBookmarked(id: Int, bookmarked: Boolean) {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).post {
            articlesAdapter.setBookmarked(id, bookmarked)
        }
    }

    override fun setVisited(id: Int, visited: Boolean) {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).post { articlesAdapter.setRead(id, visited) }
    }

    override fun setRefreshing(show: Boolean) {
        // Refresh indicator, progress bar and error layouts are changed directly, without posting.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = show
    }

    override fun showArticles(items: List<ListItem.Article>) {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).post { articlesAdapter.addItems(items) }
    }

    override fun setLoading(show: Boolean) {
        view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun setPagingLoading(show: Boolean) {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).post { articlesAdapter.setLoadingVisible(show) }
    }

    /**
     * ErrorSource values other than SERVER and NETWORK keep whatever message text was set before.
     */
    override fun showError(errorType: ErrorSource) {
        when (errorType) {
            ErrorSource.SERVER ->
                view!!.findViewById<TextView>(R.id.errorMessage).text = getString(R.string.error_server)
            ErrorSource.NETWORK ->
                view!!.findViewById<TextView>(R.id.errorMessage).text = getString(R.string.error_network)
            else -> {
            }
        }
        // The retry listener is attached only the first time, so repeated errors do not replace
        // it.
        if (!view!!.findViewById<Button>(R.id.errorRefresh).hasOnClickListeners()) {
            view!!.findViewById<Button>(R.id.errorRefresh).setOnClickListener { presenter.retry() }
        }
        view!!.findViewById<ConstraintLayout>(R.id.errorLayout).visibility = View.VISIBLE
    }

    override fun showNoResults() {
        view!!.findViewById<LinearLayout>(R.id.noNewsLayout).visibility = View.VISIBLE
    }

    override fun hideError() {
        view!!.findViewById<ConstraintLayout>(R.id.errorLayout).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.noNewsLayout).visibility = View.GONE
    }

    /**
     * Refresh failures show a short toast and leave the current list and the error layout
     * unchanged; other error sources show nothing.
     */
    override fun showRefreshError(errorType: ErrorSource) {
        when (errorType) {
            ErrorSource.SERVER -> {
                Toast.makeText(requireActivity(), R.string.error_server, Toast.LENGTH_SHORT).show()
            }
            ErrorSource.NETWORK ->
                Toast.makeText(requireActivity(), R.string.error_network, Toast.LENGTH_SHORT).show()
            else ->
                return
        }
    }

    /**
     * This toggles the retry row inside the list, unlike showError, which shows the full-screen
     * error layout.
     */
    override fun setErrorVisible(show: Boolean) {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).post { articlesAdapter.setRetryVisible(show) }
    }

    override fun setLayout(viewMode: LayoutSize, smoothScroll: Boolean) {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).post { articlesAdapter.setViewMode(viewMode, smoothScroll) }
    }

    override fun shareArticle(shareText: String) {
        startActivity(createShareIntent(shareText, title = getString(R.string.share_via)))
    }

    override fun openArticle(articleId: Int, bookmarked: Boolean, position: Int) {
        // The bookmark state goes to ArticleActivity; its result returns under request code 12
        // with the same extra names.
        startActivityForResult(requireActivity().intentFor<ArticleActivity>("extra_article_id" to articleId, "extra_bookmarked" to bookmarked), 12)
    }

    override fun openUrl(link: String) {
        // Does nothing when the fragment has no context. Any exception from building or launching
        // the custom tab is caught and ignored.
        context?.let { context ->
            try {
                val builder = CustomTabsIntent.Builder()
                builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary)).build().launchUrl(context, Uri.parse(link))
            } catch (e: Exception) {
            }
        }
    }
}
