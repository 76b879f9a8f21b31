/*
 * The language list from the languages endpoint, also nested in the init data.
 */
package com.lanranix.data.model

import com.lanranix.dto.LanguageDto

data class LanguagesResponse(val items: List<LanguageDto> = emptyList())
