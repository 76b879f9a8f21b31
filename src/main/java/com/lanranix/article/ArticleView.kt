/*
 * Commands the presenter sends to the article screen: progress, content, errors, opening links,
 * sharing and the article URL.
 */
package com.lanranix.article

import com.arellomobile.mvp.MvpView
import com.lanranix.base.ErrorSource

interface ArticleView : MvpView {
    fun openLink(url: String)
    fun showProgress(progress: Boolean)
    fun showError(source: ErrorSource)
    fun share(text: String)
    fun showContent()
    fun setArticleUrl(url: String)
}
