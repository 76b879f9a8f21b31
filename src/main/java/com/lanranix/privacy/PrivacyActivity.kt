/*
 * Shows a consent screen that must be agreed to before the app moves on. A title, whose second
 * part is underlined and tinted with the accent color, opens the privacy-policy document. A
 * checkbox controls whether the next button is enabled. Pressing next records agreement, then
 * opens either an article or the main screen in a cleared task, and finally sends an AppStarted
 * analytics event. That event is sent from a background thread that looks up the advertising id
 * and substitutes "N/A" when the lookup fails.
 */
package com.lanranix.privacy

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.amplitude.api.Amplitude
import com.lanranix.App
import com.lanranix.R
import com.lanranix.analytics.AnalyticsTracker
import com.lanranix.article.ArticleActivity
import com.lanranix.base.BaseActivity
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.LanguageCache
import com.lanranix.document.DocumentActivity
import com.lanranix.main.MainActivity
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import org.json.JSONObject
import org.jetbrains.anko.append
import org.jetbrains.anko.buildSpanned
import org.jetbrains.anko.startActivity
import timber.log.Timber

class PrivacyActivity : BaseActivity() {

    /**
     * Defaults to 0 when the extra is absent. It is read only from the next-button click handler,
     * so the unsynchronized lazy mode is enough.
     */
    private val articleId by lazy(LazyThreadSafetyMode.NONE) { intent.getIntExtra("extra_article_id", 0) }

    private val preferences = AppPreferences


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)

        val title = findViewById<TextView>(R.id.privacyTitle)
        title.text = buildSpanned {
            append(getString(R.string.privacy_policy_title_part_1))
            append(" ")
            append(
                getString(R.string.privacy_policy_title_part_2),
                UnderlineSpan(),
                ForegroundColorSpan(ContextCompat.getColor(this@PrivacyActivity, R.color.colorAccent))
            )
        }
        title.setOnClickListener {
            openPrivacyDocument()
        }

        val checkBox = findViewById<CheckBox>(R.id.privacyCheckBox)
        // Keeps the next button's enabled state equal to the checkbox, so unticking the box
        // disables it again.
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            val nextButton = findViewById<Button>(R.id.nextButton)
            nextButton.isEnabled = isChecked
        }

        val nextButton = findViewById<Button>(R.id.nextButton)
        nextButton.setOnClickListener {
            // The agreement flag is stored before any navigation starts.
            preferences.isPrivacyAgreed = true
            // An extra of 42 opens article 42 marked as coming from a notification. A missing
            // extra or 0 falls through to the main screen.
            if (articleId > 0) {
                openArticle(articleId, true)
            } else {
                openMain()
            }
            // Navigation has already been requested by this point; the event is sent independently
            // and does not delay it.
            sendAppStarted()
        }
    }

    private fun openPrivacyDocument() {
        startActivity<DocumentActivity>(
            "extra_document" to "privacy-policy"
        )
    }

    // Reports the app start with the advertising id, or "N/A" when it cannot be read
    @SuppressLint("CheckResult")
    private fun sendAppStarted() {
        // The advertising-id lookup blocks, so it runs on the io scheduler. A thrown exception or
        // a null id both become "N/A" through onErrorReturn. With no observeOn, the tracker also
        // runs on that io thread, and an exception it throws is passed to ErrorLogger.
        io.reactivex.Observable.fromCallable(this::fetchAdvertisingId)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .onErrorReturn(Function<Throwable, String> { "N/A" })
            .subscribe(AppStartedTracker(), ErrorLogger())
    }

    private fun fetchAdvertisingId() =
            AdvertisingIdClient.getAdvertisingIdInfo(App.application).id

    /**
     * Builds the AppStarted properties from the advertising id it receives. The Amplitude device
     * id falls back to "N/A", and "FaceBook" is always "N/A".
     */
    private class AppStartedTracker : Consumer<String> {
        override fun accept(deviceId: String) {
            val eventProperties = JSONObject().apply {
                put("Amplitude", Amplitude.getInstance().deviceId ?: "N/A")
                put("FaceBook", "N/A")
                put("AdvID", deviceId)
                put("Platform", "Android")
                put("Language", LanguageCache.languageNameFor(AppPreferences.appLocale))
            }
            AnalyticsTracker.trackEventWithProperties("AppStarted", eventProperties)
        }
    }

    private class ErrorLogger : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            Timber.e(error)
        }
    }

    private fun openMain() {
        val intent = Intent(this, MainActivity::class.java)
        // NEW_TASK together with CLEAR_TASK removes this consent screen from the back stack, so
        // Back cannot return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    private fun openArticle(articleId: Int, fromNotification: Boolean) {
        val intent = Intent(this, ArticleActivity::class.java)
        intent.putExtra("extra_article_id", articleId)
        intent.putExtra("extra_from_notification", fromNotification)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    companion object {
    }
}
