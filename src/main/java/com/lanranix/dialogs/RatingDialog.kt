/*
 * Shows the rating layout as a borderless, full-width dialog with a close button that dismisses
 * it, and logs an analytics event each time the dialog resumes. The event records the language
 * name LanguageCache returns for the saved app locale. It also records whether the dialog was
 * opened from the news screen or from settings, a flag passed in through newInstance.
 */
package com.lanranix.dialogs

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import com.lanranix.R
import com.lanranix.analytics.AnalyticsTracker
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.LanguageCache
import org.jetbrains.anko.support.v4.withArguments
import org.json.JSONObject

class RatingDialog : DialogFragment() {
    /**
     * Read from the arguments on first use. Missing arguments or a missing key give false, which
     * reports the Settings screen.
     */
    private val fromNewsDisplay by lazy { arguments?.getBoolean("arg_from_news_display", false) ?: false }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_rating, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.close).setOnClickListener { dismiss() }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onResume() {
        // Runs on every resume, so the event is logged again if the dialog returns to the
        // foreground, not only on first show.
        super.onResume()
        val language = LanguageCache.languageNameFor(AppPreferences.appLocale)
        val properties = JSONObject().apply {
            put("Language", language)
            put("Screen", if (fromNewsDisplay) "News" else "Settings")
        }
        AnalyticsTracker.trackEventWithProperties("InterestIndexPopup", properties)
    }

    companion object {
        fun newInstance(isFromNewsDisplay: Boolean): RatingDialog {
            // Stores the flag in the fragment arguments, which Android keeps when it recreates the
            // fragment, unlike plain fields.
            return RatingDialog().withArguments("arg_from_news_display" to isFromNewsDisplay)
        }
    }
}
