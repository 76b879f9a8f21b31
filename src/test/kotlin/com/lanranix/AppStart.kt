/*
 * Follows the app's start-up chain under Robolectric against a local NewsServer on its default
 * port: it builds the launcher activity, then each activity that one starts, printing every screen
 * name, until none starts within five seconds. The last screen's window is laid out at 1080 by
 * 1920 pixels, drawn into a bitmap and saved as target/screen.png.
 */
package com.lanranix

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.NewsServer
import java.io.File

/**
 * The README's start: the stand-in backend on the port of the app's own api_base_url setting, then the launcher
 * activity, following each activity the app starts; prints the screen reached and saves a PNG of it.
 * Not part of the test run (surefire picks *Test classes); run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test fun start() {
        val server = NewsServer.start(NewsServer.DEFAULT_PORT)
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        while (intent != null) {
            // The class comes from the intent's component name, so an intent without an explicit
            // component would throw at !!.
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(cls, intent).setup().get()
            println("Screen: ${cls.simpleName}")
            var next: Intent? = null
            try {
                // waitFor's check throws IllegalStateException when five seconds pass; catching it
                // turns that timeout into the end of the chain.
                waitFor(5_000) { next = shadowOf(app).nextStartedActivity; next?.component != null }
            } catch (e: IllegalStateException) {
                next = null
            }
            intent = next
        }
        // If the package has no launch intent the loop never runs and activity is still null here,
        // so !! throws.
        val root = activity!!.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/screen.png")
        // use closes the file stream after compress; PNG is lossless, so the quality value 100 has
        // no effect.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen reached: ${activity.javaClass.name}; picture: ${png.absolutePath}")
        server.stop()
    }
}
