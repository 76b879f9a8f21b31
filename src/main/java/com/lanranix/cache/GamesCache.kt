/*
 * Caches game pages by locale and page, and event pages by game, locale, filter and page, in two
 * in-memory maps backed by the network API. Each getter returns the stored page on a hit, or the
 * API Single that stores its result after success, so failures are not stored. clear() empties
 * both maps at once.
 */
package com.lanranix.cache

import com.lanranix.api.NewsApiProvider
import com.lanranix.dto.EventPageDto
import com.lanranix.dto.GamePageDto
import io.reactivex.Single

object GamesCache {

    private val api = NewsApiProvider.getInstance()
    private val gamesCache = mutableMapOf<String, GamePageDto>()
    private val eventsCache = mutableMapOf<String, EventPageDto>()

    fun clear() {
        gamesCache.clear()
        eventsCache.clear()
    }

    /**
     * Key example: locale "en" with page 3 gives "en|3".
     */
    fun getGames(locale: String, page: Int): Single<GamePageDto> {
        val key = "$locale|$page"
        val cachedResponse: GamePageDto? = gamesCache[key]

        return if (cachedResponse != null) {
            Single.fromCallable { cachedResponse }
        } else {
            api.getGames(locale, page)
                    .doAfterSuccess { gamesCache[key] = it }
        }
    }

    fun getEvents(gameId: Int, locale: String, filter: Int, page: Int): Single<EventPageDto> {
        // filter is part of the key, so page 2 of filter 0 ("5|en|0|2") and of filter 1 are
        // cached separately.
        val key = "$gameId|$locale|$filter|$page"
        val cachedResponse: EventPageDto? = eventsCache[key]

        return if (cachedResponse != null) {
            Single.fromCallable { cachedResponse }
        } else {
            api.getEvents(gameId, locale, filter, page)
                    .doAfterSuccess { eventsCache[key] = it }
        }
    }
}
