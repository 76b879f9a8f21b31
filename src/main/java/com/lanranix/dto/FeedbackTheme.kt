/*
 * A feedback theme from the themes list; toString never returns null, falling back to an empty
 * string when name is null.
 */
package com.lanranix.dto

/**
 * A feedback theme. universalName is the language-independent type sent with the feedback;
 * toString gives the display name, because the theme spinner shows it.
 */
data class FeedbackTheme(val id: Int = 0, val name: String? = null, val universalName: String? = null) {
    override fun toString(): String = name ?: ""
}
