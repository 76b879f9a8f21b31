// Stand-in for Anko's intent helpers (org.jetbrains.anko: intentFor, startActivity, browse); Anko is not served by a registry.
package org.jetbrains.anko

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
    AnkoInternals.createIntent(this, T::class.java, params)

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

/** Opens the url in a browser; false when no app can show it. */
fun Context.browse(url: String): Boolean =
    try {
        // There is no newTask option here, unlike Anko's browse, which can add
        // FLAG_ACTIVITY_NEW_TASK.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        true
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
        false
    }
