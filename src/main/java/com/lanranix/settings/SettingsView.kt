/*
 * Declares the screen operations that SettingsPresenter calls through viewState. Two of them hand
 * a callback back: showTimePicker returns the chosen hour and minute, and showLanguages returns
 * the picked language.
 */
package com.lanranix.settings

import com.arellomobile.mvp.MvpView
import com.lanranix.base.ErrorSource
import com.lanranix.model.ListItem

interface SettingsView : MvpView {
    fun showTime(time: String)

    fun showSelectedTime(time: String)

    fun setSwitchState(state: Boolean)

    fun setDoNotDisturbSwitchEnabled(state: Boolean)

    fun showTimePicker(hour: Int, min: Int, callback: (hour: Int, min: Int) -> Unit)

    fun showError(error: ErrorSource)

    fun showLanguages(languages: List<ListItem.Language>, selectedLang: String, selected: (language: ListItem.Language) -> Unit)

    fun showLanguageChanged()

    fun showHiddenMenu()
}
