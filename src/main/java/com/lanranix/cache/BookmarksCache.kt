package com.lanranix.cache

import android.annotation.SuppressLint
import com.lanranix.api.NewsApiProvider
import com.lanranix.dto.ArticlePageDto
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

@SuppressLint("CheckResult")
object BookmarksCache {

    private val api = NewsApiProvider.getInstance()
    private val bookmarksCache = mutableMapOf<String, ArticlePageDto>()

    fun getBookmarks(deviceToken: String, locale: String, page: Int): Single<ArticlePageDto> {
        // Example key "abc|en|2". Pages are kept per device token and locale.
        val key = "$deviceToken|$locale|$page"
        val cachedResponse: ArticlePageDto? = bookmarksCache[key]

        return if (cachedResponse != null) {
            Single.fromCallable { cachedResponse }
        } else {
            api.getBookmarks(deviceToken, locale, page)
                    .doAfterSuccess { bookmarksCache[key] = it }
        }
    }

    fun clear() {
        bookmarksCache.clear()
    }

    // API calls
    fun replaceBookmark(deviceToken: String, articleId: Int, bookmarked: Int) {
        // Every cached page is dropped before the toggle is sent, even if it later fails, so the
        // next getBookmarks refetches. Success drops them again, with any page fetched meanwhile.
        clear()
        api.toggleBookmark(articleId, deviceToken, bookmarked)
                .subscribeOn(Schedulers.io())
                .subscribe({ clear() }, {})
    }
}
