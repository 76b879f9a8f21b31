package com.lanranix.model.dto

/**
 * A game of the Events tab. upcoming names its next event.
 */
data class GameDto(
        val id: Int = 0,
        val name: String? = null,
        val image: String? = null,
        val upcoming: String? = null,
        val featured: Boolean? = null)
