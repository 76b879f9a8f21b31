/*
 * Shows a paged list of games in a RecyclerView, driven by EventsPresenter through the EventsView
 * callbacks. The presenter pushes pages, loading and pagination rows, and empty and error states.
 * The fragment turns these into adapter updates, layout visibility changes and toasts. User input
 * flows back the other way: scrolling toward the end requests the next page, pull-to-refresh
 * resets the list, and the error button and the adapter's retry callback refresh it. A tap opens
 * the tapped game, and onResume and onPause are forwarded so the presenter can track viewing time.
 */
package com.lanranix.events2

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.arellomobile.mvp.MvpAppCompatFragment
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.lanranix.R
import com.lanranix.analytics.AnalyticsTracker
import com.lanranix.base.ErrorSource
import com.lanranix.base.adapter.EndlessScrollListener
import com.lanranix.events.EventsActivity
import com.lanranix.events.adapter.GamesAdapter
import com.lanranix.model.ListItem
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.GamesCache
import com.lanranix.cache.LanguageCache
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_games.*

class GamesFragment : MvpAppCompatFragment(), EventsView {

    companion object {
        fun newInstance(): GamesFragment {
            return GamesFragment()
        }
    }


    // Bridges EndlessScrollListener's end-of-list signal to the presenter's next-page load,
    // reaching the presenter through the fragment it holds.
    class GamesScrollListener(layoutManager: LinearLayoutManager,
                              private val fragment: GamesFragment,
                              private val scrollLayoutManager: LinearLayoutManager
    ) : EndlessScrollListener(layoutManager) {

        override fun onLoadMore() {
            fragment.presenter.loadNextPage()
        }
    }


    @InjectPresenter
    lateinit var presenter: EventsPresenter

    @ProvidePresenter
    fun createPresenter(): EventsPresenter =
            EventsPresenter(LanguageCache,
                    AppPreferences,
                    GamesCache,
                    AnalyticsTracker,
                    CompositeDisposable()
            )


    // Positions for which getGame returns null are ignored; otherwise the game's id is passed to
    // the presenter.
    private val onItemClick: (Int) -> Unit = { position ->
        gamesAdapter.getGame(position)?.let {
            presenter.openGame(it.id)
        }
    }

    private val onRetry = {
        presenter.refresh()
    }

    // Created on first access in setupRecyclerView, once the fragment has a layout inflater; the
    // adapter keeps both callbacks.
    private val gamesAdapter by lazy(LazyThreadSafetyMode.NONE) { GamesAdapter(layoutInflater, onItemClick, onRetry) }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_games, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()

        // Subscribe to pull-to-refresh
        swipeRefreshLayout.setOnRefreshListener { presenter.reset() }
        // Subscribe to click in 'Error' layout
        errorRefresh.setOnClickListener { presenter.refresh() }
    }

    override fun onResume() {
        super.onResume()

        presenter.onViewResumed()
    }

    override fun onPause() {
        super.onPause()

        presenter.sendViewInterval()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun showGames(newGames: List<ListItem.Game>) {
        // Adapter changes are posted to the RecyclerView's queue. This way, updates requested from
        // inside a scroll callback such as onLoadMore run after the current scroll or layout pass.
        recyclerView.post { gamesAdapter.addGames(newGames) }
    }

    override fun clearGames() {
        recyclerView.post { gamesAdapter.clearGames() }
    }

    override fun showLoading(loading: Boolean) {
        progressBar.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun showRefreshing(refreshing: Boolean) {
        swipeRefreshLayout.isRefreshing = refreshing
    }

    override fun showPaginationLoading(visible: Boolean) {
        // Toggles the loading row at the end of the list; showPaginationError below does the same
        // for the retry row.
        recyclerView.post { gamesAdapter.setLoadingVisible(visible) }
    }

    override fun showPaginationError(visible: Boolean) {
        recyclerView.post { gamesAdapter.setRefreshingVisible(visible) }
    }

    // The empty state reuses the no-news layout, filled with the no-events text.
    override fun showEmpty() {
        noNewsTitle.setText(R.string.no_events)
        noNewsLayout.visibility = View.VISIBLE
    }

    // A failed load gets the full-screen error layout, while showRefreshError only shows a short
    // toast.
    override fun showError(errorType: ErrorSource) {
        when (errorType) {
            ErrorSource.SERVER -> errorMessage.text = getString(R.string.error_server)
            ErrorSource.NETWORK -> errorMessage.text = getString(R.string.error_network)
        }

        errorLayout.visibility = View.VISIBLE
    }

    override fun showRefreshError(errorType: ErrorSource) {
        when (errorType) {
            ErrorSource.SERVER -> Toast.makeText(requireActivity(), R.string.error_server, Toast.LENGTH_SHORT).show()
            ErrorSource.NETWORK -> Toast.makeText(requireActivity(), R.string.error_network, Toast.LENGTH_SHORT).show()
        }
    }

    // Hides the error and empty layouts. The list is left unchanged.
    override fun showInitialState() {
        errorLayout.visibility = View.GONE
        noNewsLayout.visibility = View.GONE
    }

    override fun openGame(gameId: Int, title: String) {
        // If the fragment is no longer attached, context is null and the tap is ignored.
        EventsActivity.createIntent(context ?: return, gameId, title).also { startActivity(it) }
    }


    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context)

        recyclerView.let {
            it.layoutManager = layoutManager
            // Fixed size tells RecyclerView that adapter changes do not resize the view itself, so
            // it can skip a full relayout.
            it.setHasFixedSize(true)
            it.adapter = gamesAdapter
            it.addOnScrollListener(GamesScrollListener(layoutManager, this, layoutManager))
        }
    }

}
