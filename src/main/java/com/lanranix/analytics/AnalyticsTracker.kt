/*
 * Sends analytics events to both Amplitude and Flurry and logs each one through Timber. The only
 * state is a session start timestamp: startSession sets it, and trackOnboardingStep reads it to
 * put the elapsed time into a labelled bucket.
 */
package com.lanranix.analytics

import android.app.Activity
import timber.log.Timber
import com.amplitude.api.Amplitude
import com.flurry.android.FlurryAgent
import org.json.JSONObject

object AnalyticsTracker {

    private const val AMPLITUDE_KEY = "YOUR_AMPLITUDE_API_KEY"
    var sessionStartTime: Long = 0
        /**
         * The explicit getSessionStartTime() below would clash on the JVM with this property's
         * default getter, so the getter is renamed; the private setter leaves startSession as the
         * only writer.
         */
        @JvmName("sessionStartTimeValue") get
        private set

    fun initAmplitude(context: Activity) {
        Amplitude.getInstance().initialize(context, AMPLITUDE_KEY)
                .enableForegroundTracking(context.application)
                .trackSessionEvents(true)
    }

    /**
     * Maps a duration in milliseconds to a view-interval label;
     * anything outside the known buckets is reported as "0 secs".
     */
    fun formatViewInterval(millis: Long): String {
        // Integer division truncates, so 2,999 ms gives sec = 2 and "0-3 secs", while 999 ms gives
        // 0 and falls through to "0 secs".
        val sec = (millis / 1000).toInt()
        return when {
            1 <= sec && 3 > sec -> "0-3 secs"
            3 <= sec && 10 > sec -> "3-10 secs"
            10 <= sec && 30 > sec -> "10-30 secs"
            30 <= sec && 60 > sec -> "30-60 secs"
            60 <= sec && 180 > sec -> "1-3 mins"
            180 <= sec && 600 > sec -> "3-10 mins"
            600 <= sec && 1800 > sec -> "10-30 mins"
            1800 <= sec && 3600 > sec -> "30-60 mins"
            3600 <= sec && 7200 > sec -> "1+ hours"
            else -> "0 secs"
        }
    }

    fun startSession() {
        sessionStartTime = System.currentTimeMillis()
    }

    fun trackOnboardingStep(step: Int, language: String) {
        // If startSession was never called, sessionStartTime is 0, so the difference is the whole
        // time since the epoch; it lands past every bucket and is reported as "0 secs".
        val viewInterval = formatViewInterval(System.currentTimeMillis() - sessionStartTime)
        val eventProperties = JSONObject()
        eventProperties.put("Name", "Onboarding")
        eventProperties.put("ViewInterval", viewInterval)
        eventProperties.put("Step", step)
        eventProperties.put("Language", language)

        trackEventWithProperties("ScreenView", eventProperties)
    }

    fun trackEventWithProperties(event: String, properties: JSONObject) {
        Amplitude.getInstance().logEvent(event, properties)
        FlurryAgent.logEvent(event,
                properties.keys().asSequence().map { Pair(it, properties[it].toString()) }.toMap())
        Timber.d("sendEvent() called" + " with: event = [" + "%s" + "], properties = [" + "%s"
                + "]", event, properties)
    }

    fun getSessionStartTime() = sessionStartTime

    fun trackEvent(event: String) {
        // Same fan-out as trackEventWithProperties, but without properties.
        Amplitude.getInstance().logEvent(event)
        FlurryAgent.logEvent(event)
        Timber.d("sendEvent() called" + " with: event = [" + "%s" + "]", event)
    }
}
