/*
 * Shared test helpers around a local NewsServer. Backend starts one lazily and publishes its base
 * URL in the lanranix.api.url system property; restart takes it down for a while and brings a new
 * one up on the same port. waitFor, launch and nextStarted drive the Robolectric main looper until
 * the app's background work shows its result.
 */
package com.lanranix

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.NewsServer
import java.time.Duration

/** The stand-in backend, started once per test JVM on a free port; the app's setting points at it. */
object Backend {
    private var current: NewsServer? = null
    /**
     * Port 0 lets the system pick a free port; the property is set only on first start, and
     * restart keeps the port, so the URL stays valid.
     */
    val server: NewsServer
        get() = current ?: NewsServer.start(0).also { current = it; System.setProperty("lanranix.api.url", it.baseUrl()) }

    /** Stops the backend, runs [whileDown], then starts a fresh one (empty records) on the same port, from [data] if given. */
    fun restart(data: java.io.File? = null, whileDown: () -> Unit = {}) {
        val port = server.port()
        server.stop()
        try {
            whileDown()
        } finally {
            data?.let { System.setProperty("lanranix.stub.data", it.path) }
            // The data file property exists only while the new server starts and is cleared even
            // if that start fails, so later restarts use the default data.
            try { current = NewsServer.start(port) } finally { System.clearProperty("lanranix.stub.data") }
        }
    }
}

/** A copy of the stand-in's data file, changed by [change], for [Backend.restart]. */
fun backendData(change: org.json.JSONObject.() -> Unit): java.io.File {
    val data = org.json.JSONObject(java.io.File("stubs/server/backend-data.json").readText()).apply(change)
    return java.io.File.createTempFile("backend-data", ".json").apply { writeText(data.toString()); deleteOnExit() }
}

/** Runs the main looper (and its delayed tasks) until [done] holds, while the app's io threads answer. */
fun waitFor(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        // Throws IllegalStateException with "timed out", which AppStart catches to end its chain.
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // idleFor moves the main looper's clock 100 ms and runs what falls due; the short real
        // sleep gives the app's io threads time.
        Thread.sleep(20)
    }
}

inline fun <reified T : Activity> launch(intent: Intent? = null): ActivityController<T> {
    // Touched first so the system property holds the server's URL before the activity starts.
    Backend.server
    val controller = if (intent == null) Robolectric.buildActivity(T::class.java) else Robolectric.buildActivity(T::class.java, intent)
    return controller.setup()
}

/** The next activity the app started, waiting for it. */
fun nextStarted(): Intent {
    var intent: Intent? = null
    waitFor { intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity; intent != null }
    return intent!!
}
