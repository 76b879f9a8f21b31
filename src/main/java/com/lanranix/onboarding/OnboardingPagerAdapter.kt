/*
 * Gives a view pager a fixed list of prebuilt page fragments. getItem returns the stored instance
 * at that index, and an index outside the list throws.
 */
package com.lanranix.onboarding

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class OnboardingPagerAdapter(fragmentManager: FragmentManager, pages: List<PageFragment>) : FragmentPagerAdapter(fragmentManager) {

    private val pages = pages

    override fun getItem(position: Int): Fragment = getPageFragment(position)

    override fun getCount(): Int = pages.size

    fun getPageFragment(position: Int): PageFragment = pages[position]
}
