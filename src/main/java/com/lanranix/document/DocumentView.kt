/*
 * Screen contract for the document presenter: a progress indicator, an error panel with retry, and
 * rendered HTML.
 */
package com.lanranix.document

import com.arellomobile.mvp.MvpView
import com.lanranix.base.ErrorSource

interface DocumentView : MvpView {

    fun showLoading(loading: Boolean)

    fun showError(errorType: ErrorSource)

    fun hideError()

    fun showHtml(html: String)

}
