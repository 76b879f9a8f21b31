/*
 * Follows a refreshed push token through the messaging service to the device registration held by
 * Backend.server. Each onNewToken call first saves the token locally. The test then waits for the
 * stored registration and checks its locale, do-not-disturb window and timezone offset. Turning
 * do-not-disturb off sends -1. Turning notifications off removes the registration, but the token
 * is still saved locally.
 */
package com.lanranix

import com.lanranix.base.CryptoNewsFirebaseMessagingService
import com.lanranix.cache.AppPreferences
import com.lanranix.utils.timezoneOffsetHours
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushTokenTest {
    @Test fun newTokenRegistersTheDeviceOrUnregistersIt() {
        val server = Backend.server
        AppPreferences.isNotificationsEnabled = true
        AppPreferences.isDoNotDisturbEnabled = true
        AppPreferences.doNotDisturbStart = "22:30"
        AppPreferences.doNotDisturbEnd = "07:05"
        AppPreferences.appLocale = "de"
        val service = Robolectric.buildService(CryptoNewsFirebaseMessagingService::class.java).create().get()
        // Unique per run, so the waits below cannot be satisfied by a registration left over from
        // an earlier test.
        val token = "fcm-${System.nanoTime()}"
        service.onNewToken(token)
        assertEquals(token, AppPreferences.notificationToken)
        waitFor { server.registration(App.deviceToken)?.get("notificationToken") == token }
        val registration = server.registration(App.deviceToken)!!
        assertEquals("de", registration["locale"])
        // Times go out as seconds since midnight: 22:30 is 22·3600 + 30·60 = 81000, and 07:05 is
        // 7·3600 + 5·60 = 25500.
        assertEquals("81000", registration["dndStart"])
        assertEquals("25500", registration["dndEnd"])
        assertEquals(timezoneOffsetHours.toString(), registration["timezoneOffset"])

        AppPreferences.isDoNotDisturbEnabled = false
        service.onNewToken("$token-2")
        waitFor { server.registration(App.deviceToken)?.get("notificationToken") == "$token-2" }
        // Do-not-disturb off is sent as -1 instead of a time.
        assertEquals("-1", server.registration(App.deviceToken)!!["dndStart"])

        AppPreferences.isNotificationsEnabled = false
        service.onNewToken("$token-3")
        // With notifications off the device is unregistered, yet the new token is still stored
        // locally.
        waitFor { server.registration(App.deviceToken) == null }
        assertEquals("$token-3", AppPreferences.notificationToken)
    }
}
