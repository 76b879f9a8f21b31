/*
 * Shows the details of one event that arrives as a JSON string extra. createIntent stores the
 * string, the lazy event field parses it with Gson, and onCreate binds each field to a view,
 * hiding views whose field is empty. The date view shows one of several layouts: all-day, same-day
 * range, multi-day range or start-only, in Russian or English formats chosen by the stored app
 * locale. onResume starts an analytics session and onPause reports how long the screen was viewed.
 * The link button opens the link in a Custom Tab and reports the click.
 */
package com.lanranix.event

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.customtabs.CustomTabsIntent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lanranix.R
import com.lanranix.analytics.AnalyticsTracker
import com.lanranix.base.LegacyBaseActivity
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.LanguageCache
import com.lanranix.data.model.Event
import com.lanranix.utils.AppUtils
import com.lanranix.utils.GlideOptions
import com.google.gson.Gson
import org.jetbrains.anko.browse
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class EventActivity : LegacyBaseActivity() {
    companion object {
        /**
         * The JSON put here under EXTRA_EVENT is what the lazy event field later parses, so it
         * must match the Event model's Gson shape.
         */
        fun createIntent(context: Context, eventJson: String): Intent {
            val intent = Intent(context, EventActivity::class.java)
            intent.putExtra(EXTRA_EVENT, eventJson)
            return intent
        }

        const val EXTRA_EVENT = "extra_event"
    }

    /**
     * A missing extra is read as an empty string, and any exception while parsing gives null. With
     * null, onCreate binds nothing and the views keep their layout defaults.
     */
    private val event: Event? by lazy(LazyThreadSafetyMode.NONE) {
        val serialized = intent.getStringExtra(EXTRA_EVENT) ?: ""
        try {
            Gson().fromJson(serialized, Event::class.java)
        } catch (ignored: Exception) {
            null
        }
    }
    private val locale: String by lazy(LazyThreadSafetyMode.NONE) {
        AppPreferences.appLocale
    }
    /**
     * Every locale other than "ru" falls back to English month names and the 12-hour patterns
     * below.
     */
    private val formatLocale: Locale by lazy(LazyThreadSafetyMode.NONE) {
        if (locale == "ru") Locale("ru") else Locale("en")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        title = getString(R.string.event_info)

        // Binding runs only when parsing produced an event.
        event?.let { bindEvent(it) }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.startSession()
    }

    override fun onPause() {
        super.onPause()

        // This depends on onResume having called AnalyticsTracker.startSession, so each pause
        // measures from the most recent resume.
        val interval = System.currentTimeMillis() - AnalyticsTracker.sessionStartTime
        val viewInterval = AnalyticsTracker.formatViewInterval(interval)
        // Views that round to zero seconds are only logged and are not sent as a ScreenView.
        if (viewInterval == "0 secs") {
            timber.log.Timber.d("View interval = %s", viewInterval)
            return
        }

        // If parsing failed, the report still goes out, with an empty name and id 0.
        AnalyticsTracker.trackEventWithProperties("ScreenView", JSONObject()
                .put("Name", "About Event")
                .put("ViewInterval", viewInterval)
                .put("Language", LanguageCache.languageNameFor(locale))
                .put("EventName", event?.name ?: "")
                .put("Id", event?.id ?: 0)
        )
    }

    @SuppressLint("SetTextI18n")
    private fun bindEvent(event: Event) {
        val name: TextView = findViewById(R.id.name)
        val location: TextView = findViewById(R.id.location)
        val date: TextView = findViewById(R.id.date)
        val image: ImageView = findViewById(R.id.image)
        val description: TextView = findViewById(R.id.description)
        val eventInfo: Button = findViewById(R.id.eventInfoButton)

        if (event.name.isNullOrEmpty()) {
            name.visibility = View.GONE
        } else {
            name.text = event.name
        }

        if (event.location.isNullOrEmpty()) {
            location.visibility = View.GONE
        } else {
            location.text = event.location
        }

        if (event.isTbd == true) {
            date.setText(R.string.to_be_discussed)
        } else {
            // Event times are treated as seconds and turned into milliseconds; 1600000000 becomes
            // 1600000000000. A null time becomes 0, which the checks below treat as absent.
            val startTime = (event.startTime ?: 0L) * 1000
            val endTime = (event.endTime ?: 0L) * 1000
            // The times are shown in UTC, as their label says, whatever the device's zone.
            val utc = TimeZone.getTimeZone("UTC")
            if (startTime != 0L && endTime != 0L) {
                // Equal start and end show as an all-day date, such as "5 Mar 21 | all day". The
                // replace call drops dots such as those some locales put in abbreviated month
                // names.
                if (startTime == endTime) {
                    val formatter = SimpleDateFormat("d MMM yy", formatLocale).apply { timeZone = utc }
                    date.text = "${formatter.format(Date(startTime)).replace(".", "")} | ${getString(R.string.all_day).toLowerCase()}"
                } else {
                    val startCal = Calendar.getInstance(utc)
                    startCal.time = Date(startTime)
                    val endCal = Calendar.getInstance(utc)
                    endCal.time = Date(endTime)
                    // Only day-of-year is compared. When it matches, the end shows as time alone,
                    // for example "5 Mar 21 | 9:00 AM - 5:00 PM UTC" in English or "5 Mar 21 |
                    // 9:00 - 17:00 UTC" with the 24-hour Russian pattern.
                    if (startCal[Calendar.DAY_OF_YEAR] == endCal[Calendar.DAY_OF_YEAR]) {
                        val pattern = if (locale == "ru") "d MMM yy '|' H:mm" else "d MMM yy '|' h:mm a"
                        val formatter = SimpleDateFormat(pattern, formatLocale).apply { timeZone = utc }
                        val formatterSecondPart = if (locale == "ru") {
                            SimpleDateFormat("H:mm", formatLocale).apply { timeZone = utc }
                        } else {
                            SimpleDateFormat("h:mm a", formatLocale).apply { timeZone = utc }
                        }
                        val firstPart = formatter.format(Date(startTime)).replace(".", "")
                        val secondPart = formatterSecondPart.format(Date(endTime)).replace(".", "")
                        date.text = "$firstPart - $secondPart UTC"
                    } else {
                        // Different days print the full date and time on both ends.
                        val pattern = if (locale == "ru") "d MMM yy '|' H:mm" else "d MMM yy '|' h:mm a"
                        val formatter = SimpleDateFormat(pattern, formatLocale).apply { timeZone = utc }
                        val startDate = formatter.format(Date(startTime)).replace(".", "")
                        val endDate = formatter.format(Date(endTime)).replace(".", "")
                        date.text = "$startDate - $endDate UTC"
                    }
                }
            } else {
                // With only a start time, the view shows a single date-time with no range and no
                // UTC suffix.
                if (startTime != 0L) {
                    val pattern = if (locale == "ru") "d MMM yy '|' H:mm" else "d MMM yy '|' h:mm a"
                    val formatter = SimpleDateFormat(pattern, formatLocale)
                    val formattedDate = formatter.format(Date(startTime)).replace(".", "")
                    date.text = formattedDate
                } else {
                    // Without a start time the date view is hidden, even if an end time exists.
                    date.visibility = View.GONE
                }
            }
        }

        if (event.image.isNullOrEmpty()) {
            image.visibility = View.GONE
        } else {
            // Glide loads the image into the view using the shared default options.
            Glide
                    .with(image.context)
                    .load(event.image)
                    .apply(GlideOptions.defaults)
                    .into(image)
        }

        if (event.description.isNullOrEmpty()) {
            description.visibility = View.GONE
        } else {
            description.text = event.description
        }

        if (event.link.isNullOrEmpty()) {
            eventInfo.visibility = View.GONE
        } else {
            // The emptiness check above guarantees a link when this listener is set, which the !!
            // calls rely on. The tracked properties record the domain and that the click came from
            // this screen's button.
            eventInfo.setOnClickListener {
                openLink(event.link!!)
                AnalyticsTracker.trackEventWithProperties("OpenInBrowser", JSONObject()
                        .put("Link", event.link)
                        .put("Domain", AppUtils.extractHost(event.link!!))
                        .put("Language", LanguageCache.languageNameFor(locale))
                        .put("From", "About Event")
                        .put("By", "Button")
                )
            }
        }
    }

    /**
     * Tries a Custom Tab tinted with the primary color first. If launching throws any exception,
     * it falls back to Anko's browse with the same link.
     */
    fun openLink(link: String) {
        try {
            CustomTabsIntent.Builder()
                    .setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .build()
                    .launchUrl(this, Uri.parse(link))
        } catch (e: Exception) {
            browse(link)
        }
    }
}
