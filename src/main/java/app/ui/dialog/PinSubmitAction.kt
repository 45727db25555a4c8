/*
 * Forwards the PIN to the host callback with an empty password and the flag true.
 */
package app.ui.dialog

internal class PinSubmitAction(private val host: FingerPrintFragment) : Function1<String, Unit> {
    override fun invoke(p1: String) {
        host.callback.onPasswordSubmit("", p1, true)
    }
}
