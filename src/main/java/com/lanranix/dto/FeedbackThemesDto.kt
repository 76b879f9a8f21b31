/*
 * Wraps the theme list from getFeedbackThemes, also nested in the init data.
 */
package com.lanranix.dto

data class FeedbackThemesDto(val items: List<FeedbackTheme> = emptyList())
