/*
 * Closes the given dialog, then passes the submitted string to its callback's onPasswordSubmit.
 */
package app.ui.dialog

class InputSubmitHandler(private val parentDialog: FingerPrintFragment) : (String) -> Unit {
    override fun invoke(v: String) {
        parentDialog.dismiss()
        parentDialog.callback.onPasswordSubmit(v, "", false)
    }

}
