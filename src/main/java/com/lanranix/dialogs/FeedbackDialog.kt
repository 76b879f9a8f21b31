/*
 * Shows the feedback layout as a borderless, full-width dialog whose send and cancel buttons run
 * callbacks the caller supplies through setSendAction and setCancelAction. Both callbacks default
 * to doing nothing, and neither button dismisses the dialog on its own. The caller reads the typed
 * text through inputText, which works only while the dialog's view exists, such as inside the send
 * callback.
 */
package com.lanranix.dialogs

import android.app.Dialog
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import com.lanranix.R

class FeedbackDialog : DialogFragment() {
    private var sendAction: () -> Unit = {}
    private var cancelAction: () -> Unit = {}

    /**
     * Trimmed text of the input field; view!! throws if this is read before onCreateView or after
     * the view is destroyed.
     */
    val inputText: String
        get() = view!!.findViewById<TextInputEditText>(R.id.textInputEditText).text.toString().trim()

    fun setSendAction(action: () -> Unit) {
        this.sendAction = action
    }

    fun setCancelAction(action: () -> Unit) {
        this.cancelAction = action
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        if (window != null) {
            // Requested here because window features must be set before the dialog's content is
            // added.
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_feedback, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.send).setOnClickListener { sendAction() }
        view.findViewById<Button>(R.id.cancel).setOnClickListener { cancelAction() }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        if (window != null) {
            // Applied in onStart, once the dialog is shown, so the window takes the full width and
            // only the height its content needs.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    companion object
}
