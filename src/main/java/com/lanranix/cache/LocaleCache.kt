/*
 * Keeps an in-memory list of locale codes, replaced whole by setLocales and checked by
 * containsLocale.
 */
package com.lanranix.cache

object LocaleCache {
    val instance get() = this
    private val locales = mutableListOf<String>()

    fun setLocales(locales: List<String>) {
        this.locales.clear()
        this.locales.addAll(locales)
    }

    fun containsLocale(locale: String): Boolean = locales.contains(locale)
}
