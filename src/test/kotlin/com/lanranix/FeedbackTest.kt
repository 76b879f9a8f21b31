/*
 * Tests FeedbackActivity, a form whose theme spinner fills from the backend. Its send button
 * validates the name, email, message and privacy checkbox, posts the feedback and then shows a
 * sent layout. The test backend records each post, so the tests compare the count before and after
 * to prove that rejected forms send nothing.
 */
package com.lanranix

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import com.lanranix.cache.AppPreferences
import com.lanranix.feedback.FeedbackActivity
import com.lanranix.main.MainActivity
import com.lanranix.utils.FlagStore
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    @Before fun reset() {
        Backend.server // before any cache builds its api
        AppPreferences.appLocale = "en"
    }

    /**
     * Sets every field and presses send, so each call is one send attempt.
     */
    private fun FeedbackActivity.fill(name: String, email: String, message: String, consent: Boolean) {
        findViewById<EditText>(R.id.nameEditText).setText(name)
        findViewById<EditText>(R.id.emailEditText).setText(email)
        findViewById<EditText>(R.id.messageEditText).setText(message)
        findViewById<CheckBox>(R.id.privacyCheckBox).isChecked = consent
        findViewById<View>(R.id.sendButton).performClick()
    }

    private fun form(): FeedbackActivity {
        val form = launch<FeedbackActivity>().get()
        val themes = form.findViewById<Spinner>(R.id.themesSpinner)
        // The themes arrive asynchronously; three entries mean they are in.
        waitFor { themes.adapter?.count == 3 }
        return form
    }

    @Test fun feedbackIsSentWithConsent() {
        val form = form()
        val themes = form.findViewById<Spinner>(R.id.themesSpinner)
        assertEquals(listOf("Bug report", "Suggestion", "Other"), (0 until 3).map { themes.adapter.getItem(it).toString() })
        // The privacy link opens the privacy-policy document.
        form.findViewById<View>(R.id.privacy).performClick()
        assertEquals("privacy-policy", nextStarted().getStringExtra("extra_document"))
        // Position 1, Suggestion, reaches the backend as themeId 2 and type suggestion.
        themes.setSelection(1)
        val before = Backend.server.feedback().size

        // Without consent, only a toast appears and nothing reaches the backend.
        form.fill("Ann", "ann@example.org", "Dark mode, please", false)
        assertEquals(form.getString(R.string.feedback_error_privacy), ShadowToast.getTextOfLatestToast())
        assertEquals(before, Backend.server.feedback().size)

        form.fill("Ann", "ann@example.org", "Dark mode, please", true)
        waitFor { form.findViewById<View>(R.id.feedbackSentLayout).isShown }
        // The newest record holds the form fields plus the device token and the app locale.
        val sent = Backend.server.feedback().last()
        assertEquals(listOf("Ann", "ann@example.org", "Dark mode, please", "2", "suggestion", App.deviceToken, "en"),
            listOf("name", "email", "message", "themeId", "type", "deviceToken", "locale").map { sent[it] })
    }

    @Test fun eachFieldIsCheckedInTurn() {
        val form = form()
        val before = Backend.server.feedback().size
        // A name of one space counts as empty, and an email such as ann@example is rejected. The
        // third attempt blanks only the message and pads the email with spaces.
        form.fill(" ", "ann@example.org", "Hi", true)
        assertEquals(form.getString(R.string.feedback_error_name), form.findViewById<EditText>(R.id.nameEditText).error)
        form.fill("Ann", "ann@example", "Hi", true)
        assertEquals(form.getString(R.string.feedback_error_email), form.findViewById<EditText>(R.id.emailEditText).error)
        form.fill("Ann", " ann@example.org ", "  ", true)
        assertEquals(form.getString(R.string.feedback_error_message), form.findViewById<EditText>(R.id.messageEditText).error)
        // No attempt got past validation.
        assertEquals(before, Backend.server.feedback().size)
    }
}
