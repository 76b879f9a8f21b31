/*
 * One article's details from getArticleData; every field may be null.
 */
package com.lanranix.dto

data class ArticleDataDto(
        val title: String? = null,
        val link: String? = null,
        val sharingLink: String? = null,
        val hasVideo: Boolean? = null)
