package com.lanranix.base.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * Helper for endless scroll in RecyclerView.
 */
abstract class EndlessScrollListener(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    private var totalItemCount: Int = 0
    private var firstVisibleItem: Int = 0

    private val visibleThreshold = 5

    override fun onScrolled(view: RecyclerView, deltaX: Int, deltaY: Int) {
        // Only downward scrolls of more than 1 pixel are checked. Upward scrolls never load more.
        if (deltaY > 1) {
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            totalItemCount = layoutManager.itemCount
            // Example: with 20 items, 8 rows on screen and the first visible at 12,
            // 12 + 8 + 5 = 25 > 20, so a load fires. It fires again on each such scroll while this holds.
            if (firstVisibleItem + layoutManager.childCount + visibleThreshold > totalItemCount) {
                onLoadMore()
            }
        }
    }

    abstract fun onLoadMore()

}
