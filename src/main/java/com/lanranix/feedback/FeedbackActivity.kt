/*
 * Feedback screen with a theme spinner and a name, email and message form; it checks the input
 * locally and hands a valid submission to the presenter. The presenter drives the screen back
 * through the FeedbackView callbacks for themes, progress, success, errors and opening the privacy
 * policy. Resume and pause are forwarded to the presenter so it can time the visit. The soft
 * keyboard is hidden on background taps, after submitting and on success.
 */
package com.lanranix.feedback

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.TextInputEditText
import android.support.v7.widget.Toolbar
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.Patterns
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.lanranix.App
import com.lanranix.R.id as ViewIds
import com.lanranix.R
import com.lanranix.analytics.AnalyticsTracker
import com.lanranix.base.ErrorSource
import com.lanranix.base.LegacyBaseActivity
import com.lanranix.document.DocumentActivity
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.FeedbackCache
import com.lanranix.cache.LanguageCache
import com.lanranix.dto.FeedbackTheme
import org.jetbrains.anko.append
import org.jetbrains.anko.startActivity

class FeedbackActivity : LegacyBaseActivity(), FeedbackView {

    /**
     * Must be assigned before onResume or any click handler runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: FeedbackPresenter

    /**
     * Builds a presenter from the shared cache, preferences and analytics singletons, a fresh
     * disposable container and the app's device token.
     */
    fun createPresenter(): FeedbackPresenter = FeedbackPresenter(
        FeedbackCache.instance,
        LanguageCache.instance,
        AppPreferences.instance,
        AnalyticsTracker,
        io.reactivex.disposables.CompositeDisposable(),
        App.deviceToken
    )

    /**
     * Replaced with a new adapter each time themes arrive.
     */
    private lateinit var themesAdapter: ArrayAdapter<FeedbackTheme>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)

        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Tapping the empty background hides the keyboard for whichever view has focus; any
        // failure is only printed.
        findViewById<ConstraintLayout>(ViewIds.base).setOnClickListener {
            try {
                currentFocus?.let {
                    ((getSystemService(INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager).hideSoftInputFromWindow(it.windowToken, 0))
                }
            } catch (e: Exception) { e.printStackTrace() }
        }

        findViewById<Button>(ViewIds.sendButton).setOnClickListener {
            submitFeedback()
        }

        val privacyTextView = findViewById<TextView>(ViewIds.privacy)
        // The privacy text reads part one, a space, then part two underlined in the accent colour
        // so it looks like a link.
        privacyTextView.text = SpannableStringBuilder().also {
            it.append(getString(R.string.privacy_policy_title_part_1))
            it.append(" ")
            it.append(
                getString(R.string.privacy_policy_title_part_2),
                UnderlineSpan(),
                ForegroundColorSpan(android.support.v4.content.ContextCompat.getColor(this@FeedbackActivity, R.color.colorAccent))
            )
        }
        // The click goes through the presenter, which answers with openPrivacyPolicy.
        privacyTextView.setOnClickListener { presenter.onPrivacyPolicyClicked() }
    }

    override fun onResume() {
        super.onResume()
        presenter.onViewResumed()
    }

    override fun onPause() {
        super.onPause()
        presenter.onViewPaused()
    }

    override fun showThemes(themes: List<FeedbackTheme>) {
        themesAdapter = ArrayAdapter(this, R.layout.item_spinner, themes)
        val spinner = findViewById<Spinner>(ViewIds.themesSpinner)
        spinner.adapter = themesAdapter
    }

    override fun showFeedbackSent() {
        try {
            currentFocus?.let { (getSystemService(INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager).hideSoftInputFromWindow(it.windowToken, 0) }
        } catch (e: Exception) { e.printStackTrace() }

        // Reveals the success layout; the form fields are not cleared here.
        findViewById<LinearLayout>(ViewIds.feedbackSentLayout).visibility = View.VISIBLE
    }

    override fun showProgress(visible: Boolean) {
        findViewById<ProgressBar>(ViewIds.progressBar).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showError(errorType: ErrorSource) {
        when (errorType) {
            ErrorSource.SERVER -> Toast.makeText(this, R.string.error_server, Toast.LENGTH_SHORT).show()
            ErrorSource.NETWORK -> Toast.makeText(this, R.string.error_network, Toast.LENGTH_SHORT).show()
        }
    }

    override fun openPrivacyPolicy() {
        // Opens the document screen with the privacy-policy key in the extra_document extra.
        startActivity<DocumentActivity>("extra_document" to "privacy-policy")
    }

    /**
     * Checks fields in a fixed order and stops at the first failure: no selected theme returns
     * silently, an empty name, an invalid email or an empty message sets an error on that field,
     * and an unticked privacy box shows a toast.
     */
    private fun submitFeedback() {
        val theme = findViewById<Spinner>(ViewIds.themesSpinner).selectedItem as? FeedbackTheme
                ?: return

        val nameEditText = findViewById<TextInputEditText>(ViewIds.nameEditText)
        val name = nameEditText.text.toString().trim()
        if (name.isEmpty()) {
            nameEditText.error = getString(R.string.feedback_error_name)
            return
        }

        val emailEditText = findViewById<TextInputEditText>(ViewIds.emailEditText)
        val email = emailEditText.text.toString().trim()
        // The email is trimmed before matching, so leading or trailing spaces alone never fail the
        // check.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailEditText.error = getString(R.string.feedback_error_email)
            return
        }

        val messageEditText = findViewById<TextInputEditText>(ViewIds.messageEditText)
        val message = messageEditText.text.toString().trim()
        if (message.isEmpty()) {
            messageEditText.error = getString(R.string.feedback_error_message)
            return
        }

        if (!findViewById<CheckBox>(ViewIds.privacyCheckBox).isChecked) {
            Toast.makeText(this, R.string.feedback_error_privacy, Toast.LENGTH_SHORT).show()
            return
        }

        // A null universal name is sent as an empty string.
        presenter.sendFeedback(theme.id, theme.universalName ?: "", name, email, message)

        // The keyboard is hidden right after handing off, before the send result arrives.
        try {
            currentFocus?.let {
                (getSystemService(INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager).hideSoftInputFromWindow(it.windowToken, 0)
            }
        } catch (e: Exception) { e.printStackTrace() }
    }
}
