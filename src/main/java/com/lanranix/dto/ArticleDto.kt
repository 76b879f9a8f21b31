package com.lanranix.dto

/**
 * A feed card. type "advertising" marks an ad, whose views and clicks are counted under placeId.
 * publication is in seconds; ratingColor is "#RRGGBB".
 */
data class ArticleDto(
        val id: Int = 0,
        val type: String? = null,
        val title: String = "",
        val link: String = "",
        val sharingLink: String? = null,
        val image: String? = null,
        val hasVideo: Boolean? = null,
        val publication: Long? = null,
        val ratingColor: String? = null,
        val placeId: Int? = null)
