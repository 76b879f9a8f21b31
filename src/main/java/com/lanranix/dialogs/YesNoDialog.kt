/*
 * Shows a borderless, full-width dialog with a title and two buttons whose labels and click
 * callbacks are set through setTitle, setYesButton and setNoButton. These values sit in plain
 * fields and are copied into the views only once, in onViewCreated. They must therefore be set
 * before the dialog's view is created; later calls change the fields but not the visible text.
 * Unset values leave empty text and callbacks that do nothing, and the buttons do not dismiss the
 * dialog unless the callback does.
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
import android.widget.TextView
import com.lanranix.R

class YesNoDialog : DialogFragment() {
    private var yesAction: () -> Unit = {}
    private var noAction: () -> Unit = {}
    private var title = ""
    private var yesText = ""
    private var noText = ""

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
        return inflater.inflate(R.layout.dialog_yes_no, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.title).text = this.title

        view.findViewById<Button>(R.id.yes).run {
            text = yesText
            setOnClickListener { yesAction() }
        }
        view.findViewById<Button>(R.id.no).run {
            text = noText
            setOnClickListener { noAction() }
        }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    companion object

    fun setTitle(text: String) {
        this.title = text
    }

    /**
     * Label and action are stored together, so each call sets both a button's text and its
     * behaviour.
     */
    fun setYesButton(text: String, action: () -> Unit) {
        this.yesText = text
        this.yesAction = action
    }

    fun setNoButton(text: String, action: () -> Unit) {
        this.noText = text
        this.noAction = action
    }
}
