/*
 * Keeps one languages response in memory, loading it from the API on first request, and maps
 * locale codes to language names. saveLanguages sets the field directly and is also the success
 * hook, so getLanguageList stays empty until one of them runs.
 */
package com.lanranix.cache

import com.lanranix.api.NewsApiProvider
import com.lanranix.dto.LanguageDto
import com.lanranix.data.model.LanguagesResponse
import io.reactivex.Single

object LanguageCache {
    val instance get() = this

    private val api = NewsApiProvider.getInstance()
    private var languagesResponse: LanguagesResponse? = null

    fun getLanguages(): Single<LanguagesResponse> {
        return if (languagesResponse != null) {
            Single.fromCallable { languagesResponse }
        } else {
            api.getLanguages()
                    .doAfterSuccess(::saveLanguages)
        }
    }

    fun getLanguageList(): List<LanguageDto> {
        return languagesResponse?.items ?: emptyList()
    }

    fun saveLanguages(response: LanguagesResponse?) {
        languagesResponse = response
    }

    fun languageNameFor(locale: String): String {
        // Unlisted codes fall back, e.g. "fr" gives "english".
        return when (locale) {
            "ru" -> "russian"
            "en" -> "english"
            "de" -> "deutsch"
            "zh" -> "chinese"
            "pt" -> "portuguese"
            else -> "english"
        }
    }
}
