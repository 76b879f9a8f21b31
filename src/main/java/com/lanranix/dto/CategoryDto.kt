/*
 * A category offered by a game's event filter; both fields may be null.
 */
package com.lanranix.dto

data class CategoryDto(val id: Int? = null, val name: String? = null)
