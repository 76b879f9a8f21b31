/*
 * Stores the app's settings and counters in SharedPreferences, one typed key per property, with a
 * default used when the key is missing. Every setter opens an editor and commits with apply, so
 * later reads in the process see the new value at once while the disk write happens in the
 * background. Two kinds of value are derived: the do-not-disturb times turn "HH:mm" strings into
 * seconds since midnight, and shouldShowFeedbackDialog combines the launch count, feedback
 * counters and last show time that callers write through the setters.
 */
package com.lanranix.cache

import android.content.SharedPreferences
import com.lanranix.App
import com.lanranix.base.LayoutSize
import java.util.Calendar
import java.util.Date

object AppPreferences {
    /**
     * Returns the object itself, so code reaching settings through instance and code using
     * AppPreferences directly share the same state.
     */
    val instance get() = this
    /**
     * Read once, when the object is first touched, so App.sharedPreferences must be set up before
     * any property here is used.
     */
    private val preferences: SharedPreferences = App.sharedPreferences

    var appStartedCount: Int
        get() = preferences.getInt("app_started_count", 0)
        set(appStartedCount) {
            val editor = preferences.edit()
            editor.putInt("app_started_count", appStartedCount)
            editor.apply()
        }

    var feedbackDialogShowedCount: Int
        get() = preferences.getInt("feedback_dialog_showed_count", 0)
        set(feedbackDialogShowedCount) {
            val editor = preferences.edit()
            editor.putInt("feedback_dialog_showed_count", feedbackDialogShowedCount)
            editor.apply()
        }

    var isFeedbackCompleted: Boolean
        get() = preferences.getBoolean("feedback_completed", false)
        set(isFeedbackCompleted) {
            val editor = preferences.edit()
            editor.putBoolean("feedback_completed", isFeedbackCompleted)
            editor.apply()
        }

    var feedbackLastShowTime: Long
        get() = preferences.getLong("feedback_last_show_time", 0)
        set(feedbackLastShowTime) {
            val editor = preferences.edit()
            editor.putLong("feedback_last_show_time", feedbackLastShowTime)
            editor.apply()
        }

    var isRatingDialogShowed: Boolean
        get() = preferences.getBoolean("rating_dialog_showed", false)
        set(isRatingDialogShowed) {
            val editor = preferences.edit()
            editor.putBoolean("rating_dialog_showed", isRatingDialogShowed)
            editor.apply()
        }

    /**
     * Falls back to "en" when no locale was saved.
     */
    var appLocale: String
        get() = preferences.getString("app_locale", "en")!!
        set(value) {
            val editor = preferences.edit()
            editor.putString("app_locale", value)
            editor.apply()
        }

    /**
     * Empty until a token is saved.
     */
    var notificationToken: String
        get() = preferences.getString("notification_token", "")!!
        set(value) {
            val editor = preferences.edit()
            editor.putString("notification_token", value)
            editor.apply()
        }

    var isOnboardingShowed: Boolean
        get() = preferences.getBoolean("onboarding_showed", false)
        set(onboarding) {
            val editor = preferences.edit()
            editor.putBoolean("onboarding_showed", onboarding)
            editor.apply()
        }

    var newsViewMode: LayoutSize
        get() {
            // Only the exact string "view_mode_large" maps to LARGE. A missing key also reads as
            // LARGE through the default, and any other stored text, including "view_mode_short",
            // reads as SHORT.
            val newsViewMode = preferences.getString("news_view_mode",
                    "view_mode_large")
            return if (newsViewMode == "view_mode_large")
                LayoutSize.LARGE
            else
                LayoutSize.SHORT
        }
        set(value) {
            // Writes one of the two strings the getter recognises, so a round trip returns the
            // same LayoutSize.
            val mode = if (value == LayoutSize.LARGE)
                "view_mode_large"
            else
                "view_mode_short"
            val editor = preferences.edit()
            editor.putString("news_view_mode", mode)
            editor.apply()
        }

    /**
     * Defaults to true, unlike the other flags here, so notifications count as enabled until this
     * is set to false.
     */
    var isNotificationsEnabled: Boolean
        get() = preferences.getBoolean("notifications_enable", true)
        set(isEnabled) {
            val editor = preferences.edit()
            editor.putBoolean("notifications_enable", isEnabled)
            editor.apply()
        }

    var isDoNotDisturbEnabled: Boolean
        get() = preferences.getBoolean("do_not_disturb_enable", false)
        set(state) {
            val editor = preferences.edit()
            editor.putBoolean("do_not_disturb_enable", state)
            editor.apply()
        }

    var doNotDisturbStart: String
        get() = preferences.getString("do_not_disturb_start", "07:00")!!
        set(value) {
            val editor = preferences.edit()
            editor.putString("do_not_disturb_start", value)
            editor.apply()
        }

    // "HH:mm" converted to seconds since midnight
    val doNotDisturbStartSeconds: Int
        get() {
            val parts = doNotDisturbStart.split(":")
            // A missing or non-numeric part counts as 0: the default "07:00" gives (7 * 60 + 0) *
            // 60 = 25200, "7" also gives 25200, and "x:30" gives 1800.
            val hours = parts.getOrNull(0)?.toIntOrNull() ?: 0
            val minutes = parts.getOrNull(1)?.toIntOrNull() ?: 0
            return (hours * 60 + minutes) * 60
        }

    var doNotDisturbEnd: String
        get() = preferences.getString("do_not_disturb_end", "23:00")!!
        set(value) {
            val editor = preferences.edit()
            editor.putString("do_not_disturb_end", value)
            editor.apply()
        }

    // "HH:mm" converted to seconds since midnight
    val doNotDisturbEndSeconds: Int
        get() {
            // Parsed the same way as the start time; the default "23:00" gives 23 * 3600 = 82800.
            val parts = doNotDisturbEnd.split(":")
            val hours = parts.getOrNull(0)?.toIntOrNull() ?: 0
            val minutes = parts.getOrNull(1)?.toIntOrNull() ?: 0
            return (hours * 60 + minutes) * 60
        }

    var isPrivacyAgreed: Boolean
        get() = preferences.getBoolean("privacy_agreed", false)
        set(value) {
            val editor = preferences.edit()
            editor.putBoolean("privacy_agreed", value)
            editor.apply()
        }

    val shouldShowFeedbackDialog: Boolean
        get() {
            // There are three early exits: after three shows (a count of 3 or more), once feedback
            // is completed, or if the dialog was already shown today. Only after these do the
            // launch and time rules apply.
            if (feedbackDialogShowedCount > 2) return false
            if (isFeedbackCompleted) return false
            if (wasFeedbackShownToday) return false

            // Matches only the fifteenth launch, not every launch after it.
            val shouldShowByAppLaunches = appStartedCount == 15

            val lastShowCal = Calendar.getInstance()
            // With no recorded show, the gap is measured from now, so the 14-day rule cannot fire
            // and only the launch rule can trigger the dialog.
            val lastShow = feedbackLastShowTime.takeIf { it != 0L } ?: System.currentTimeMillis()
            lastShowCal.time = Date(lastShow)
            val days = Calendar.getInstance()
            days.time = Date(System.currentTimeMillis())
            // A gap of 14 or more calendar days triggers the dialog, also across a new year:
            // last shown on day 100, today day 114.
            lastShowCal.add(Calendar.DAY_OF_YEAR, 14)
            // Each date becomes year * 1000 + day of year, which orders dates across years. If the
            // dialog was shown on day 360 of a 365-day year Y, adding 14 rolls over to day 9 of Y
            // + 1. The key is then (Y + 1) * 1000 + 9, and today's key meets it from that day on.
            val feedbackWasNotShowedForLong = days.get(Calendar.YEAR) * 1000 + days.get(Calendar.DAY_OF_YEAR) >= lastShowCal.get(Calendar.YEAR) * 1000 + lastShowCal.get(Calendar.DAY_OF_YEAR)

            return shouldShowByAppLaunches || feedbackWasNotShowedForLong
        }

    /**
     * Compares the year and the day of the year, in the default time zone.
     */
    private val wasFeedbackShownToday: Boolean
        get() {
            // With nothing stored, the time 0 is used, which lies on a day long past, so this
            // reads false.
            val lastShowCal = Calendar.getInstance()
            lastShowCal.time = Date(feedbackLastShowTime)
            val days = Calendar.getInstance()
            days.time = Date(System.currentTimeMillis())
            return days.get(Calendar.YEAR) == lastShowCal.get(Calendar.YEAR) && days.get(Calendar.DAY_OF_YEAR) == lastShowCal.get(Calendar.DAY_OF_YEAR)
        }
}
