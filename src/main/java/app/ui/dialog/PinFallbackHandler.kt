/*
 * Sends p1 to onPasswordSubmit with an empty first argument and true.
 */
package app.ui.dialog

class PinFallbackHandler(val pinDialog: FingerPrintFragment) : (String) -> Unit {
    override fun invoke(p1: String) {
        pinDialog.callback.onPasswordSubmit("", p1, true)
    }
}
