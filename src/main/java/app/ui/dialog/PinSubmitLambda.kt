package app.ui.dialog

/**
 * Passes a submitted PIN to the holder's callback.onPasswordSubmit, with an empty first argument
 * and true.
 */
class PinSubmitLambda(val holder: FingerPrintFragment) : ((String) -> Unit) {
    override fun invoke(pin: String) {
        holder.callback.onPasswordSubmit("", pin, true)
    }
}
