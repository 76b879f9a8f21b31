// Stand-in for Anko's span helpers (org.jetbrains.anko: buildSpanned, SpannableStringBuilder.append with spans); Anko is not served by a registry.
package org.jetbrains.anko

import android.text.SpannableStringBuilder
import android.text.Spanned

inline fun buildSpanned(f: SpannableStringBuilder.() -> Unit): Spanned = SpannableStringBuilder().apply(f)

/** Appends text and sets each span over it. */
fun SpannableStringBuilder.append(text: CharSequence, vararg spans: Any) {
    val start = length
    append(text)
    for (span in spans) {
        setSpan(span, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
