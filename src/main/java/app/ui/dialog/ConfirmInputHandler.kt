/*
 * Dismisses the fingerprint dialog, then submits the typed password through its callback.
 */
package app.ui.dialog

class ConfirmInputHandler(private val dialog: FingerPrintFragment): (String) -> Unit {
    override fun invoke(pass: String) {
        dialog.dismiss()
        dialog.callback.onPasswordSubmit(pass, "", false)
    }
}
