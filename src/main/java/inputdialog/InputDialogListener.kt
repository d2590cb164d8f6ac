/*
 * Receives the dialog's current text from whichever button was pressed, negative or positive.
 */
package inputdialog

interface InputDialogListener {
    fun onNegativeClick(inputText: String)

    fun onPositiveClick(inputText: String)
}
