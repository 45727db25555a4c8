/*
 * Dismisses the fragment, then calls onPasswordSubmit with p1, the text of the vIPassword field
 * and false.
 */
package app.ui.dialog

import app.util.ViewIds
import com.google.android.material.textfield.TextInputEditText

class PinSubmitHandler(val pinDialog: FingerPrintFragment) : (String) -> Unit {
    override fun invoke(p1: String) {
        pinDialog.dismiss()
        pinDialog.callback.onPasswordSubmit(
            p1,
            pinDialog.requireView().findViewById<TextInputEditText>(ViewIds.vIPassword).text.toString(),
            false
        )
    }
}
