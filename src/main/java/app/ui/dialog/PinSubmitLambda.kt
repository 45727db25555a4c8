package app.ui.dialog

/**
 * Forwards the PIN to holder's callback, with an empty first argument and true.
 */
class PinSubmitLambda(val holder: FingerPrintDialog) : ((pin: String) -> Unit) {
    override fun invoke(pin: String) {
        holder.callback.onResult("", pin, true)
    }
}
