/*
 * Passes the received text to the owner's onPasswordSubmit, with an empty first argument and true.
 */
package app.ui.dialog

class TextSubmitAction(private val owner: FingerPrintFragment) : (String) -> Unit {
    override fun invoke(text: String) {
        owner.callback.onPasswordSubmit("", text, true)
    }
}
