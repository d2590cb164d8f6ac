/*
 * Builds an AlertDialog around one EditText, with a hint and prefilled with inputText; the owner
 * registers an InputDialogListener to receive the field's text. newInstance turns a null inputText
 * into an empty field and applies the cancelable flag.
 */
package co.valmera.app.ui.common.utils.dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import inputdialog.InputDialogListener

/** Asks for one line of text; both buttons hand the typed text to the listener. */
class CommonInputDialog(
    private val title: String = "",
    private val negativeText: String = "",
    private val positiveText: String = "",
    private val hint: String = "",
    private var inputText: String = ""
) : DialogFragment() {
    /**
     * Stays null until setInputDialogListener is called; the safe calls drop button taps that come
     * before that.
     */
    private var listener: InputDialogListener? = null

    companion object {
        /**
         * A null inputText opens an empty field; the cancelable value goes to
         * DialogFragment.isCancelable.
         */
        fun newInstance(
            title: String, negativeText: String, positiveText: String, hint: String, cancelable: Boolean, inputText: String?
        ) = CommonInputDialog(title, negativeText, positiveText, hint, inputText ?: "").apply { isCancelable = cancelable }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // inputText is read only when the dialog is built, so setInputText changes only dialogs
        // created after it is called.
        val field = EditText(requireContext()).also { it.hint = hint; it.setText(inputText) }
        return AlertDialog.Builder(requireContext()).setTitle(title).setView(field)
            .setNegativeButton(negativeText) { _, _ -> listener?.onNegativeClick(field.text.toString()) }
            .setPositiveButton(positiveText) { _, _ -> listener?.onPositiveClick(field.text.toString()) }
            .create()
    }

    fun setInputDialogListener(listener: InputDialogListener) { this.listener = listener }

    fun setInputText(text: String) { inputText = text }
}
