/*
 * Closed set of list row types; because the class is sealed, a when over ListItem can cover every
 * case without an else branch. Article keeps isBookmarked, isViewed and viewMode as var, so a row
 * already in a list can change state in place, which the article and bookmark tests observe on
 * items they read back from a list.
 */
package com.lanranix.model

import com.lanranix.base.ItemKind
import com.lanranix.base.LayoutSize

/**
 * Rows of the app's lists: menu headers, article and advertising cards, games, events,
 * filter tabs, languages, and the loading and error footers.
 */
sealed class ListItem {

    // A menu row: number is the icon's drawable id (null for the user entry), subtitle a base64 icon
    class Header(val title: String?, val number: Int?, val subtitle: String? = null) : ListItem()

    // time is in milliseconds; timeFormat is the language code for the "time ago" text;
    // ratingColor -1 means no colour
    class Article(
            val id: Int,
            val type: ItemKind,
            val image: String?,
            val hasVideo: Boolean,
            val title: String,
            val source: String,
            val time: Long,
            val timeFormat: String,
            val ratingColor: Int,
            val hasRating: Boolean,
            var isBookmarked: Boolean,
            var isViewed: Boolean,
            var viewMode: LayoutSize
    ) : ListItem()

    class Game(val id: Int, val name: String, val image: String, val upcoming: String, val featured: Boolean) : ListItem()

    class Event(val id: Int, val name: String, val image: String, val location: String,
                val isTbd: Boolean, val start: Long, val endTime: Long) : ListItem()

    /**
     * toString returns name, so anything that shows a Tab or Language through toString displays
     * that name.
     */
    class Tab(val id: Int, val name: String) : ListItem() {
        override fun toString() = name
    }

    class Language(val id: Int, val code: String, val name: String) : ListItem() {
        override fun toString() = name
    }

    /**
     * Loading and Empty are singletons, so a footer row can be found with == against the object
     * itself.
     */
    object Loading : ListItem()

    object Empty : ListItem()
}
