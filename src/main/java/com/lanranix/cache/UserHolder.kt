/*
 * Holds the current user's link data in memory, null until set.
 */
package com.lanranix.cache

import com.lanranix.dto.LinkDto

object UserHolder {
    val instance get() = this

    var currentUser: LinkDto? = null
}
