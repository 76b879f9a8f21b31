/*
 * Callbacks the feedback presenter uses to drive the screen: themes, progress, success, errors and
 * the privacy policy.
 */
package com.lanranix.feedback

import com.arellomobile.mvp.MvpView
import com.lanranix.base.ErrorSource
import com.lanranix.dto.FeedbackTheme

interface FeedbackView : MvpView {

    fun showThemes(themes: List<FeedbackTheme>)

    fun showFeedbackSent()

    fun showProgress(visible: Boolean)

    fun showError(errorType: ErrorSource)

    fun openPrivacyPolicy()
}
