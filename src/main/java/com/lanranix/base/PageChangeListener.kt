package com.lanranix.base

import android.support.v4.view.ViewPager

/**
 * Helper for classes that implements OnPageChangeListener but only single method used.
 */
interface PageChangeListener : ViewPager.OnPageChangeListener {
    /**
     * These empty defaults leave implementers to write only the methods they use.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        /* Do nothing */
    }

    override fun onPageSelected(position: Int) {
        /* Do nothing */
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
