/*
 * Callback for FingerPrintFragment that dismisses the host, then forwards the given string with
 * the host's password field text, flagged false.
 */
package app.ui.dialog

import app.util.ViewIds
import com.google.android.material.textfield.TextInputEditText

internal class PasswordSubmitAction(private val host: FingerPrintFragment) :
    Function1<String, Unit> {
    override fun invoke(p1: String) {
        host.dismiss()
        host.callback.onPasswordSubmit(p1, host.requireView().findViewById<TextInputEditText>(ViewIds.vIPassword).text.toString(), false)
    }
}
