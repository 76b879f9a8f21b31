/*
 * Shows a full-window dialog that pages through two onboarding images, each with a title, a
 * description and a dot indicator, and closes when the button is pressed on the last page.
 * onViewCreated builds the pages and the adapter, and a page-change listener then keeps the dots,
 * text and button label in step through the two list extensions. pageIndex is the shared state:
 * the listener writes it, and the button and analytics read it.
 */
package com.lanranix.onboarding

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanranix.R
import com.lanranix.analytics.AnalyticsTracker
import com.lanranix.base.PageChangeListener
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.LanguageCache
import kotlinx.android.synthetic.main.fragment_onboarding.*

class OnboardingFragment : DialogFragment() {

    companion object Factory {
        fun newInstance(): OnboardingFragment = OnboardingFragment()
    }

    private val tracker = AnalyticsTracker
    // Both values are read when the fragment is constructed, so the analytics name stays fixed for
    // this instance.
    private val screenId = AppPreferences.appLocale
    private val screenName = LanguageCache.languageNameFor(screenId)

    private var pageIndex = 0
    private lateinit var pagerAdapter: OnboardingPagerAdapter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = Dialog(context!!, R.style.AppTheme_NoActionBar)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_onboarding, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val indicators: List<View> = listOf(
            indicator1,
            indicator2
        )
        val pages: List<PageFragment> = listOf(
            PageFragment.newInstance(R.drawable.onboarding1),
            PageFragment.newInstance(R.drawable.onboarding2)
        )
        val strings: List<Pair<String, String>> = with(resources) {
            listOf(
                getString(R.string.onboarding_title1) to getString(R.string.onboarding_description1),
                getString(R.string.onboarding_title2) to getString(R.string.onboarding_description2)
            )
        }
        pagerAdapter = OnboardingPagerAdapter(childFragmentManager, pages)
        viewPager.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(object : PageChangeListener {
            override fun onPageSelected(position: Int): Unit {
                // This runs before pageIndex is updated, so it reports the page being left: moving
                // from page 0 to page 1 reports step 1.
                tracker.trackOnboardingStep(pageIndex + 1, screenName)
                tracker.startSession()

                pageIndex = position
                indicators.setIndicatorSelected(position)
                strings.setPageText(position)
                next.apply {
                    // With two pages, only position 1 equals count - 1 and shows the finish label,
                    // and position 0 shows next.
                    setText(if (position == pagerAdapter.count - 1) R.string.finish_action else R.string.next_action)
                }
            }
        })

        // The listener fires only on a change, so the first page's dots and text must be set here.
        indicators.setIndicatorSelected(0)
        strings.setPageText(0)

        next.apply {
            setOnClickListener {
                // Before the last page this scrolls forward smoothly, which triggers the listener.
                // On the last page it dismisses the dialog.
                if (pageIndex < pagerAdapter.count - 1) {
                    viewPager.setCurrentItem(pageIndex + 1, true)
                } else {
                    dismiss()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Reports the current page as a 1-based step each time the fragment pauses.
        tracker.trackOnboardingStep(pageIndex + 1, screenName)
    }

    override fun onResume() {
        super.onResume()
        tracker.startSession()
    }

    private fun List<View>.setIndicatorSelected(position: Int) {
        // Every dot is reset first. An out-of-range position leaves all dots in the default state.
        forEach { it.setBackgroundResource(R.drawable.onboarding_circle_default) }
        getOrNull(position)?.setBackgroundResource(R.drawable.onboarding_circle_checked)
    }

    private fun List<Pair<String, String>>.setPageText(position: Int) {
        // An out-of-range position blanks both the title and the message.
        title.text = getOrNull(position)?.first ?: ""
        message.text = getOrNull(position)?.second ?: ""
    }
}
