/*
 * Holds feedback themes per locale and passes feedback and report submissions straight to the API.
 * Themes come from the map when present, otherwise from the API, whose whole response is stored
 * while only its items list is emitted. Submissions are neither cached nor subscribed here, and
 * the caller gets the API's Completable.
 */
package com.lanranix.cache

import com.lanranix.api.NewsApiProvider
import com.lanranix.dto.FeedbackTheme
import com.lanranix.dto.FeedbackThemesDto
import io.reactivex.Completable
import io.reactivex.Single

object FeedbackCache {
    val instance get() = this

    private val api = NewsApiProvider.getInstance()
    private val feedbackThemesCache = mutableMapOf<String, FeedbackThemesDto>()

    /**
     * Public, so callers can fill the map directly; a later call for the same locale replaces the
     * entry.
     */
    fun cacheThemes(locale: String, response: FeedbackThemesDto) {
        feedbackThemesCache[locale] = response
    }

    fun getFeedbackThemes(locale: String): Single<List<FeedbackTheme>> {
        val themesInCache: FeedbackThemesDto? = feedbackThemesCache[locale]

        return if (themesInCache != null) {
            Single.fromCallable { themesInCache.items }
        } else {
            api.getFeedbackThemes(locale)
                    .doAfterSuccess { cacheThemes(locale, it) }
                    .map { t -> t.items }
        }
    }

    fun sendFeedback(deviceToken: String, locale: String, themeId: Int,
                     name: String, email: String, message: String,
                     platform: String, version: String, type: String): Completable {
        return api.sendFeedback(deviceToken, locale, themeId, name, email, message,
                platform, version, type)
    }

    fun sendReport(locale: String, deviceToken: String,
                     platform: String, version: String, message: String): Completable {
        return api.sendNegativeRate(locale, deviceToken, platform, version, message)
    }
}
