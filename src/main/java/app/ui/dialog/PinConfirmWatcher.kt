/*
 * Moves focus and the keyboard to the PIN-confirmation field of the given SetPinDialog once the
 * watched text holds six characters.
 */
package app.ui.dialog

import android.text.Editable
import android.text.TextWatcher
import com.chaos.view.PinView
import app.util.ViewIds.vPinConfirm
import app.util.showKeyboard

class PinConfirmWatcher(val fragment: SetPinDialog) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Fires on every change that leaves exactly six characters, so editing inside a full code
        // focuses the confirmation field again.
        if (s?.count() == 6) {
            fragment.requireView().findViewById<PinView>(vPinConfirm).requestFocus()
            showKeyboard(fragment.requireView().findViewById(vPinConfirm))
        }
    }

}
