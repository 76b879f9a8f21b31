package com.lanranix.dto

/**
 * The hidden menu entry: its title, a base64 PNG icon and the link it opens.
 */
data class LinkDto(val name: String = "", val icon: String? = null, val link: String = "")
