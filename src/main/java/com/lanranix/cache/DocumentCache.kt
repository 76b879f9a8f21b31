/*
 * Caches static pages by document name and locale, e.g. the key "terms|en". On a hit it returns
 * the stored page, otherwise the API Single, which stores the page only after success. Entries are
 * never removed.
 */
package com.lanranix.cache

import com.lanranix.api.NewsApiProvider
import com.lanranix.dto.StaticPageDto
import io.reactivex.Single

object DocumentCache {

    private val api = NewsApiProvider.getInstance()
    private val documentCache = mutableMapOf<String, StaticPageDto>()

    fun getDocument(document: String, locale: String): Single<StaticPageDto> {
        val key = "$document|$locale"
        val cachedResponse: StaticPageDto? = documentCache[key]

        return if (cachedResponse != null) {
            Single.fromCallable { cachedResponse }
        } else {
            api.getDocument(document, locale)
                    .doAfterSuccess { documentCache[key] = it }
        }
    }
}
