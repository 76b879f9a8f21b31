/*
 * Commands the splash presenter sends: show or hide the error, or open the main, article or
 * privacy screen.
 */
package com.lanranix.splash

import com.arellomobile.mvp.MvpView
import com.lanranix.base.ErrorSource

interface SplashView : MvpView {
    fun showError(errorType: ErrorSource)
    fun hideError()
    fun openMainActivity(delayed: Boolean)
    fun openArticleActivity(articleId: Int, fromNotification: Boolean)
    fun openPrivacyActivity(articleId: Int?, delayed: Boolean)
}
