// Stand-in for Anko's org.jetbrains.anko.support.v4.withArguments (Anko is not served by a registry).
package org.jetbrains.anko.support.v4

import android.support.v4.app.Fragment
import org.jetbrains.anko.internals.AnkoInternals

fun <T : Fragment> T.withArguments(vararg params: Pair<String, Any?>): T {
    arguments = AnkoInternals.toBundle(params)
    return this
}
