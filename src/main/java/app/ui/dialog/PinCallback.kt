package app.ui.dialog

/**
 * Passes the entered PIN on to the fragment's callback.
 */
class PinCallback(val fragment: FingerPrintFragment) : (String) -> Unit {
    override fun invoke(pin: String) {
        // The second argument is always empty and the third always true.
        fragment.callback.onPasswordSubmit(pin, "", true)
    }
}
