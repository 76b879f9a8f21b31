package com.lanranix.main

import com.b.a.h
import com.lanranix.base.LayoutSize

interface MainView : h {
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
