package com.lanranix.dto

/**
 * One page of articles; pages is the total page count.
 */
data class ArticlePageDto(val items: List<ArticleDto> = emptyList(), val pages: Int = 0)
