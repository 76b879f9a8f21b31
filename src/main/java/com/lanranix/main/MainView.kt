/*
 * Calls that a presenter makes on the main screen; MainViewState implements every one of them and
 * repeats each call on the views in b.
 */
package com.lanranix.main

import com.arellomobile.mvp.MvpView
import com.lanranix.base.LayoutSize

interface MainView : MvpView {
    fun showRatingDialog(visible: Boolean)
    fun showOnboardingDialog()
    fun openLink(link: String)
    fun openPrivacyPolicy()
    fun openDisclaimer()
    fun openSettings()
    fun rateApp()
    fun openAbout()
    fun openFeedback()
    fun setViewMode(mode: LayoutSize)
    fun showDoYouLikeDialog()
}
