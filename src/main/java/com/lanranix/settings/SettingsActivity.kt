/*
 * Builds a settings screen that serves as the SettingsView for a presenter. The activity reads the
 * stored preferences once to set the initial widgets, then forwards taps and switch changes to the
 * presenter. The presenter answers through the override methods, which update the switches, time
 * labels and dialogs. The do-not-disturb switch is enabled only while notifications are on, and
 * its time group is shown only when both options are on. A language change restarts the activity
 * so the screen is rebuilt.
 */
package com.lanranix.settings

import android.app.TimePickerDialog
import android.os.Bundle
import android.support.constraint.Group
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.SwitchCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.lanranix.App
import com.lanranix.R
import com.lanranix.analytics.AnalyticsTracker
import com.lanranix.base.ErrorSource
import com.lanranix.base.LegacyBaseActivity
import com.lanranix.api.NewsApiProvider
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.LanguageCache
import com.lanranix.cache.PushRegistrar
import com.lanranix.model.ListItem.Language
import com.lanranix.debug.DebugActivity
import com.lanranix.utils.FlagStore
import org.jetbrains.anko.startActivity

class SettingsActivity : LegacyBaseActivity(), SettingsView {

    private val preferences = AppPreferences
    private val languageHelper = LanguageCache
    /**
     * Filled in from createPresenter. It is used only inside listeners and lifecycle callbacks
     * that run after onCreate has started.
     */
    @InjectPresenter
    lateinit var presenter: SettingsPresenter
    /**
     * This value is captured when the activity instance is created. showLanguageChanged starts a
     * new instance, so that instance reads the locale again.
     */
    private val currentLocale = preferences.appLocale

    @ProvidePresenter
    fun createPresenter(): SettingsPresenter {
        // Each presenter gets its own CompositeDisposable, along with the device token that App
        // holds at the moment the presenter is created.
        return SettingsPresenter(
            AppPreferences,
            PushRegistrar,
            LanguageCache,
            io.reactivex.disposables.CompositeDisposable(),
            FlagStore,
            NewsApiProvider.getInstance(),
            AnalyticsTracker,
            App.deviceToken
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.setOnClickListener { presenter.countTap() }

        findViewById<TextView>(R.id.chooseLanguage).setOnClickListener { presenter.loadLanguages() }
        val currentLanguageView = findViewById<TextView>(R.id.currentLanguage)
        // Looks up the stored locale by language code. The result is null when no listed language
        // has that code.
        val currentLanguage = languageHelper.getLanguageList().firstOrNull { it.code == currentLocale }
        // Falls back to the cached name when the locale is missing from the list
        currentLanguageView.text = currentLanguage?.name ?: languageHelper.languageNameFor(currentLocale).capitalize()

        val notificationsEnabled = preferences.isNotificationsEnabled
        val doNotDisturbEnabled = preferences.isDoNotDisturbEnabled

        val notificationsView = findViewById<SwitchCompat>(R.id.notificationsSwitch)
        // The checked state is set before the listener is attached, so restoring the saved value
        // does not call back into the presenter.
        notificationsView.isChecked = notificationsEnabled
        notificationsView.setOnCheckedChangeListener { _, isChecked -> presenter.setNotificationsEnabled(isChecked) }
        notificationsView.typeface = ResourcesCompat.getFont(this, R.font.montserrat_semi_bold)
        // Do-not-disturb can only be toggled while notifications are enabled.
        setDoNotDisturbSwitchEnabled(notificationsEnabled)

        val doNotDisturbView = findViewById<SwitchCompat>(R.id.doNotDisturbSwitch)
        // The same ordering as the notifications switch applies here, so restoring the value does
        // not trigger the presenter.
        doNotDisturbView.isChecked = doNotDisturbEnabled
        doNotDisturbView.setOnCheckedChangeListener { _, isChecked -> presenter.setDoNotDisturbEnabled(isChecked) }
        doNotDisturbView.typeface = ResourcesCompat.getFont(this, R.font.montserrat_semi_bold)
        // Notifications on and do-not-disturb off hides the group. Only both on shows it.
        setSwitchState(notificationsEnabled && doNotDisturbEnabled)

        // The label text is read at click time, so the presenter gets whatever the label currently
        // shows, including updates made by showTime.
        findViewById<TextView>(R.id.startTime).setOnClickListener { presenter.setStartTime(findViewById<TextView>(R.id.startTimePeriod).text.toString()) }
        findViewById<TextView>(R.id.startTimePeriod).text = preferences.doNotDisturbStart

        // The end-time row follows the same pattern and reads endTimePeriod, which
        // showSelectedTime updates.
        findViewById<TextView>(R.id.endTime).setOnClickListener { presenter.setEndTime(findViewById<TextView>(R.id.endTimePeriod).text.toString()) }
        findViewById<TextView>(R.id.endTimePeriod).text = preferences.doNotDisturbEnd

    }

    override fun onResume() {
        super.onResume()
        // Analytics are flushed each time the screen becomes visible, and the screen view is
        // tracked on pause.
        presenter.flushAnalytics()
    }

    override fun onPause() {
        super.onPause()
        presenter.trackScreenView()
    }

    override fun setSwitchState(state: Boolean) {
        findViewById<Group>(R.id.doNotDisturbGroup).visibility = if (state) View.VISIBLE else View.GONE
    }

    override fun setDoNotDisturbSwitchEnabled(state: Boolean) {
        findViewById<SwitchCompat>(R.id.doNotDisturbSwitch).isEnabled = state
    }

    /**
     * The dialog is already showing when the rows are added to its container. Tapping either a row
     * or its radio button dismisses the dialog and reports that language. The current locale only
     * pre-checks the matching radio button.
     */
    override fun showLanguages(languages: List<Language>, currentLocale: String, onClick: (Language) -> Unit) {
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.dialog_language, null, false)
        val linear = view.findViewById<ViewGroup>(R.id.container)

        val dialog = AlertDialog.Builder(this, R.style.Dialog)
                .setView(view)
                .show()

        languages.forEach { language ->
            val languageView = inflater.inflate(R.layout.item_language, linear, false)
            languageView.findViewById<TextView>(R.id.name).text = language.name

            val radioButton = languageView.findViewById<RadioButton>(R.id.radioButton)
            if (currentLocale == language.code) {
                radioButton.isChecked = true
            }
            radioButton.setOnClickListener { dialog.dismiss(); onClick(language) }

            languageView.setOnClickListener { dialog.dismiss(); onClick(language) }

            linear.addView(languageView)
        }
    }

    /**
     * Both error sources show the same short toast and differ only in their message.
     */
    override fun showError(errorType: ErrorSource) {
        when (errorType) {
            ErrorSource.SERVER -> {
                val string = R.string.error_server
                val duration = Toast.LENGTH_SHORT
                val toast = Toast.makeText(this, string, duration)
                toast.show()
            }
            ErrorSource.NETWORK -> {
                val string = R.string.error_network
                val duration = Toast.LENGTH_SHORT
                val toast = Toast.makeText(this, string, duration)
                toast.show()
            }
        }
    }

    /**
     * The final true argument puts the picker in 24-hour mode.
     */
    override fun showTimePicker(hour: Int, minute: Int, onClick: (hour: Int, minute: Int) -> Unit) {
        TimePickerDialog(this, {_, hourOfDay, minute -> onClick(hourOfDay, minute)}, hour, minute, true).show()
    }

    /**
     * Updates the start label; showSelectedTime below updates the end label.
     */
    override fun showTime(period: String) {
        findViewById<TextView>(R.id.startTimePeriod).text = period
    }

    override fun showSelectedTime(period: String) {
        findViewById<TextView>(R.id.endTimePeriod).text = period
    }

    /**
     * Relaunches with this activity's own intent right after finishing, so the screen is rebuilt
     * under the new locale.
     */
    override fun showLanguageChanged() {
        val intent = intent
        finish()
        startActivity(intent)
    }

    /**
     * Opens the debug screen when the presenter decides the hidden menu should be shown.
     */
    override fun showHiddenMenu() {
        startActivity<DebugActivity>()
    }
}
