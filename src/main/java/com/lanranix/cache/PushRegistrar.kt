/*
 * Forwards push subscribe and unsubscribe requests, arguments unchanged, to the NewsApi service
 * taken from NewsApiProvider when the object is first used. It hands back that service's
 * Completable for the caller to subscribe to.
 */
package com.lanranix.cache

import com.lanranix.api.NewsApi
import com.lanranix.api.NewsApiProvider
import io.reactivex.Completable

object PushRegistrar {
    val instance get() = this
    private val service: NewsApi = NewsApiProvider.getInstance()

    fun register(deviceToken: String, notificationToken: String, locale: String, dndStartSeconds: Int, dndEndSeconds: Int,
                 timezoneOffsetHours: Int, platform: String, version: String): Completable {
        return service.subscribe(deviceToken, notificationToken, locale, dndStartSeconds, dndEndSeconds,
                timezoneOffsetHours, platform, version)
    }

    fun unregister(deviceToken: String): Completable = service.unsubscribe(deviceToken)
}
