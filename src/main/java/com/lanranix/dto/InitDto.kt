package com.lanranix.dto

import com.lanranix.data.model.LanguagesResponse

/**
 * Start-up data: languages, feedback themes, the hidden menu link, the device's bookmarked and
 * viewed article ids and the locales that show the rating entry.
 */
data class InitDto(
        val languages: LanguagesResponse = LanguagesResponse(),
        val feedbackThemes: FeedbackThemesDto = FeedbackThemesDto(),
        val hiddenButton: LinkDto? = null,
        val userBookmarks: List<Int> = emptyList(),
        val userViewed: List<Int> = emptyList(),
        val showRating: List<String> = emptyList())
