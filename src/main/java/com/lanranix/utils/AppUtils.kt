/*
 * Small helpers for decoding Base64 PNG icons, relative or dated timestamps, bare hosts from URLs,
 * share text and chooser intents, and the device's timezone offset. AppUtils forwards to the
 * top-level functions, exposing timeAgo as formatTime.
 */
package com.lanranix.utils

import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.lanranix.R
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * ru shows 24-hour time, en 12-hour time with an AM/PM marker; neither shows the year.
 */
private var ruDateFormat = SimpleDateFormat("dd.MM, H:mm", Locale("ru"))
private var enDateFormat = SimpleDateFormat("dd.MM, h:mm a", Locale("en"))

fun decodeBase64Image(raw: String): Bitmap {
    val imageEncoded = raw.replace("data:image/png;base64,", "")
    val imageBytes = Base64.decode(imageEncoded, Base64.DEFAULT)
    return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
}

fun timeAgo(time: Long, resources: Resources, locale: String): String {
    val diff = System.currentTimeMillis() - time
    // Under an hour gives whole minutes and under a day whole hours, e.g. 90 minutes ago is
    // 5,400,000 ms, past the hour, so it yields "1" plus the hour string; older times get a date
    // in ru format or, for any other locale, en format.
    if (diff < 60 * 60 * 1000) {
        return (diff / 1000 / 60).toString() + resources.getString(R.string.min)
    }
    if (diff < 24 * 60 * 60 * 1000) {
        return (diff / 1000 / 60 / 60).toString() + resources.getString(R.string.hour)
    }
    return if (locale == "ru") {
        ruDateFormat.format(Date(time))
    } else enDateFormat.format(Date(time))
}

fun extractHost(url: String): String {
    try {
        var host = URL(url).host
        host = host.replace("www.", "")
        return host
    } catch (e: Exception) {
        return ""
    }
}

val timezoneOffsetHours: Int
    get() {
        // rawOffset ignores daylight saving and the conversion truncates, so UTC+5:30 gives 5.
        val timezoneOffsetHours = TimeUnit.HOURS.convert(GregorianCalendar().timeZone.rawOffset.toLong(), TimeUnit.MILLISECONDS).toInt()
        return timezoneOffsetHours
    }

fun buildShareText(title: String, newsId: Int, description: String?): String {
    var shareText = title
    // A null or empty description is replaced by the portal link ending in the id.
    if (description != null && description.length > 0) {
        shareText += "\n" + description
    } else {
        shareText += "\nhttps://portal.example/$newsId/"
    }
    return shareText
}

fun createShareIntent(shareText: String, title: String): Intent {
    val share = Intent()
    share.action = Intent.ACTION_SEND

    share.putExtra(Intent.EXTRA_TEXT, shareText)
    share.type = "text/plain"

    val shareIntent = Intent.createChooser(share, title)

    return shareIntent
}

object AppUtils {
    fun extractHost(url: String) = com.lanranix.utils.extractHost(url)
    fun buildShareText(title: String, newsId: Int, description: String?) = com.lanranix.utils.buildShareText(title, newsId, description)
    fun createShareIntent(shareText: String, title: String) = com.lanranix.utils.createShareIntent(shareText, title)
    fun formatTime(time: Long, resources: Resources, locale: String) = timeAgo(time, resources, locale)
    fun getTimezoneOffsetHours() = timezoneOffsetHours
}
