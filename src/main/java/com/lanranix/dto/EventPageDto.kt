package com.lanranix.dto

import com.lanranix.data.dto.EventDto

/**
 * One page of a game's events, with the categories that the filter offers.
 */
data class EventPageDto(
        val items: List<EventDto> = emptyList(),
        val pages: Int = 0,
        val categories: List<CategoryDto> = emptyList())
