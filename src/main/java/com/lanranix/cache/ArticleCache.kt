/*
 * Serves article data and article pages from in-memory maps, falling back to the network API on a
 * miss, and fires share, view-time and ad-action tracking calls. Each getter joins its arguments
 * with pipes into a key, returns the stored DTO on a hit, and otherwise returns the API Single
 * with a hook that stores the result. Only successful responses are stored, so a failed request is
 * retried on the next call. clear() is the only thing that evicts entries.
 */
package com.lanranix.cache

import android.annotation.SuppressLint
import com.lanranix.api.NewsApiProvider
import com.lanranix.dto.ArticleDataDto
import com.lanranix.dto.ArticlePageDto
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

@SuppressLint("CheckResult")
object ArticleCache {

    private val api = NewsApiProvider.getInstance()
    private val articleCache = mutableMapOf<String, ArticleDataDto>()
    private val articlesCache = mutableMapOf<String, ArticlePageDto>()

    fun getArticleData(articleId: Int, deviceToken: String, locale: String): Single<ArticleDataDto> {
        val key = "$articleId|$deviceToken|$locale"
        val cachedResponse: ArticleDataDto? = articleCache[key]

        return if (cachedResponse != null) {
            Single.fromCallable { cachedResponse }
        } else {
            api.getArticleData(articleId, deviceToken, locale)
                    .doAfterSuccess {
                        // Runs only after success; a second call made while this request is in
                        // flight still misses the cache.
                        articleCache[key] = it
                    }
        }
    }

    fun getArticles(rubricId: Int, locale: String, page: Int): Single<ArticlePageDto> {
        val key = "$rubricId|$locale|$page"
        val cachedResponse: ArticlePageDto? = articlesCache[key]

        return if (cachedResponse != null) {
            Single.fromCallable { cachedResponse }
        } else {
            api.getArticles(rubricId, locale, page)
                    .doAfterSuccess {
                        articlesCache[key] = it
                    }
        }
    }

    fun clear() {
        articleCache.clear()
        articlesCache.clear()
    }

    // API calls
    fun trackArticleShare(deviceToken: String, articleId: Int) {
        // Subscribed on the io scheduler with empty handlers, so errors are ignored and the caller
        // gets nothing back.
        api.recordSharing(deviceToken, articleId)
                .subscribeOn(Schedulers.io())
                .subscribe({ }, {})
    }

    fun trackArticleTime(deviceToken: String, articleId: Int, time: Long) {
        api.recordView(articleId, deviceToken, time)
                .subscribeOn(Schedulers.io())
                .subscribe({ }, {})
    }

    fun trackArticleAction(deviceToken: String, placeId: Int, action: String) {
        api.countAdvertising(placeId, deviceToken, action)
                .subscribeOn(Schedulers.io())
                .subscribe({ }, {})
    }
}
