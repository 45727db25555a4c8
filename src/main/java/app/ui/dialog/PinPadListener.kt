/*
 * Each press looks the field up again through requireView, so presses are only valid while the
 * fragment's view exists; digits replace any selected text and backspace drops the last character.
 */
package app.ui.dialog

import android.widget.EditText
import app.util.ViewIds
import app.util.deleteLastChar
import app.util.replaceSelectedText
import net.velrolia.ewallet.lib.view.NumPadView

/**
 * Feeds the number pad's key presses into the vOldPin field.
 */
class PinPadListener(val fragment: FingerPrintFragment) : NumPadView.Callback {
    override fun onDigitClick(digit: Int) {
        fragment.requireView().findViewById<EditText>(ViewIds.vOldPin)
            .replaceSelectedText(digit.toString())
    }

    override fun onBackspaceClick() {
        fragment.requireView().findViewById<EditText>(ViewIds.vOldPin).deleteLastChar()
    }

}
