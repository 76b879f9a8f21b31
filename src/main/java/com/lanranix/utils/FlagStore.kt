/*
 * In-memory flags and a counter, reset on every process start.
 */
package com.lanranix.utils

object FlagStore {
    var firstRun: Boolean = false
    var notified: Boolean = false
    var launchCount: Int = 0
}
