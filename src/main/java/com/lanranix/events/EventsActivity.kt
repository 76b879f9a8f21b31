/*
 * Shows a game's events as a paged list, with a spinner of time-range and category tabs,
 * pull-to-refresh and error states, and passes every user action to an EventListPresenter. The
 * activity implements EventListView, so the presenter drives the screen by calling the show/hide
 * methods below, while the spinner, swipe-refresh, retry buttons, list taps and scroll-to-end
 * listener call back into the presenter. Changes to the list adapter are posted to the
 * RecyclerView so they run after any layout or scroll pass in progress, in the order they were
 * requested. The presenter must be assigned before onResume and before any listener fires, because
 * they all read it.
 */
package com.lanranix.events

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.lanranix.R.id as ViewIds
import com.lanranix.R
import com.lanranix.analytics.AnalyticsTracker
import com.lanranix.base.ErrorSource
import com.lanranix.base.LegacyBaseActivity
import com.lanranix.base.adapter.EndlessScrollListener
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.GamesCache
import com.lanranix.cache.LanguageCache
import com.lanranix.model.ListItem.Event
import com.lanranix.model.ListItem.Tab
import com.lanranix.event.EventActivity
import com.lanranix.events.adapter2.EventsAdapter

class EventsActivity : LegacyBaseActivity(), EventListView {

    companion object IntentBuilder {
        private const val EXTRA_GAME_ID = "extra_game_id"
        private const val EXTRA_TITLE = "extra_title"

        /**
         * Builds the launch intent; the game id and title read back below come only from these two
         * extras.
         */
        fun createIntent(context: Context, gameId: Int, title: String): Intent =
            Intent(context, EventsActivity::class.java)
                .putExtra(EXTRA_GAME_ID, gameId)
                .putExtra(EXTRA_TITLE, title)
    }

    /**
     * Reads the extra on first use; a missing extra gives 0.
     */
    private val gameId: Int by lazy(LazyThreadSafetyMode.NONE) {
        intent.getIntExtra(EXTRA_GAME_ID, 0)
    }

    private val title: String by lazy(LazyThreadSafetyMode.NONE) {
        // A missing title falls back to an empty string rather than null.
        intent.getStringExtra(EXTRA_TITLE) ?: ""
    }

    /**
     * Wires the presenter to the shared caches, the analytics tracker and a new disposable
     * container, plus this screen's game id and title.
     */
    fun createPresenter(): EventListPresenter =
        EventListPresenter(
            LanguageCache,
            AppPreferences,
            GamesCache,
            AnalyticsTracker,
            io.reactivex.disposables.CompositeDisposable(),
            gameId,
            title
        )

    /**
     * Must be set before onResume, since reading an unset lateinit property throws.
     */
    lateinit var presenter: EventListPresenter

    /**
     * Lazy, so it is built on first use after construction, when the two listener fields declared
     * below are already set; built eagerly here, it would capture them as null.
     */
    private val eventsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        EventsAdapter(
            layoutInflater = layoutInflater,
            locale = AppPreferences.appLocale,
            eventClickListener = eventClickListener,
            refreshClickListener = retryListener
        )
    }

    /**
     * A position with no event behind it, such as a loading or retry row, returns null and the tap
     * is ignored.
     */
    private val eventClickListener: (Int) -> Unit = { position ->
        eventsAdapter.getEvent(position)?.let {
            presenter.openEvent(it.id)
        }
    }

    private val retryListener: () -> Unit = { presenter.retry() }

    private val categoriesSpinnerAdapter by lazy(LazyThreadSafetyMode.NONE) {
        // Backed by a mutable list because showFilters later appends to it, which ArrayAdapter can
        // only do on a growable list. The three fixed tabs use ids 0, -1 and -2, which are passed
        // to applyFilter like any other tab id.
        ArrayAdapter<Tab>(this, R.layout.item_spinner_category, mutableListOf(
            Tab(0, getString(R.string.upcoming)),
            Tab(-1, getString(R.string.ongoing)),
            Tab(-2, getString(R.string.past))
        ))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_events)

        // setup toolbar
        findViewById<Toolbar>(ViewIds.toolbar).apply {
            setSupportActionBar(this)
            setNavigationOnClickListener { onBackPressed() }
        }

        // Shows the title passed in the intent extra.
        setTitle(title)

        setupCategories()
        setupRecyclerView()

        findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
            .setOnRefreshListener { presenter.refresh() }

        findViewById<Button>(ViewIds.errorRefresh)
            .setOnClickListener { presenter.retry() }
    }

    override fun onResume() {
        super.onResume()
        presenter.onViewResumed()
    }

    override fun onPause() {
        super.onPause()
        presenter.trackScreenView()
    }

    override fun showEvents(items: List<Event>) {
        // Posting defers the change until the RecyclerView is idle; this method can be reached
        // from a scroll callback, where changing the adapter directly is rejected.
        findViewById<RecyclerView>(ViewIds.recyclerView).post {
            eventsAdapter.addEvents(items)
        }
    }

    override fun showFilters(categories: List<Tab>) {
        // Appended after the three fixed tabs without posting, since the spinner is not scrolling.
        categoriesSpinnerAdapter.addAll(categories)
    }

    override fun clearEvents() {
        findViewById<RecyclerView>(ViewIds.recyclerView).post { eventsAdapter.clear() }
    }

    override fun showProgress(visible: Boolean) {
        findViewById<ProgressBar>(ViewIds.progressBar).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    override fun showRefreshing(refreshing: Boolean) {
        findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing =
            refreshing
    }

    override fun showLoadingMore(loading: Boolean) {
        findViewById<RecyclerView>(ViewIds.recyclerView).post {
            eventsAdapter.setLoadingVisible(loading)
        }
    }

    override fun setLoadMoreError(error: Boolean) {
        findViewById<RecyclerView>(ViewIds.recyclerView).post {
            eventsAdapter.setRetryVisible(error)
        }
    }

    override fun showNoEvents(show: Boolean) {
        if (show) { // No events to show
            // Reuses the empty-state views and sets the events wording each time they are shown.
            findViewById<TextView>(ViewIds.noNewsTitle).setText(R.string.no_events)
            findViewById<LinearLayout>(ViewIds.noNewsLayout).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(ViewIds.noNewsLayout).visibility = View.GONE
        }
    }

    /**
     * A full-screen error: sets the message for the source, then reveals the layout that holds the
     * retry button.
     */
    override fun showError(errorType: ErrorSource) {
        when (errorType) {
            ErrorSource.SERVER -> findViewById<TextView>(ViewIds.errorMessage).text =
                getString(R.string.error_server)
            ErrorSource.NETWORK -> findViewById<TextView>(ViewIds.errorMessage).text =
                getString(R.string.error_network)
        }
        findViewById<ConstraintLayout>(ViewIds.errorLayout).visibility = View.VISIBLE
    }

    /**
     * Shown as a short toast instead, so the list already on screen stays visible after a failed
     * refresh.
     */
    override fun showRefreshError(errorType: ErrorSource) {
        when (errorType) {
            ErrorSource.SERVER -> Toast.makeText(
                this,
                R.string.error_server,
                Toast.LENGTH_SHORT
            ).show()
            ErrorSource.NETWORK -> Toast.makeText(
                this,
                R.string.error_network,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun hideError() {
        findViewById<ConstraintLayout>(ViewIds.errorLayout).visibility = View.GONE
    }

    override fun showEventJson(eventJson: String) {
        startActivity(EventActivity.createIntent(this, eventJson))
    }

    private fun setupCategories() {
        findViewById<Spinner>(ViewIds.categoriesSpinner).apply {
            adapter = categoriesSpinnerAdapter

            // Selects the first tab (id 0) without animation before the listener is attached.
            this.setSelection(0, false)

            onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?,
                        position: Int, id: Long) {
                        (parent?.selectedItem as? Tab)?.let {
                            presenter.applyFilter(it.id)
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }
                }
        }
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            this.layoutManager = layoutManager
            // The list's size does not depend on its contents, so item changes do not re-measure
            // the whole view.
            setHasFixedSize(true)

            this.adapter = eventsAdapter

            // The listener keeps a reference to this activity so it can reach the current
            // presenter when the end of the list is reached.
            addOnScrollListener(LoadMoreListener(layoutManager, this@EventsActivity,
                layoutManager))
        }
    }

    private class LoadMoreListener(layoutManager: LinearLayoutManager,
        private val activity: EventsActivity, manager: LinearLayoutManager) :
        EndlessScrollListener(layoutManager) {

        /**
         * Called by the base scroll listener when the user scrolls near the end; the presenter
         * decides whether another page is fetched.
         */
        override fun onLoadMore() {
            activity.presenter.loadNextPage()
        }
    }
}
