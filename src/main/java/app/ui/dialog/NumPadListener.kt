/*
 * Routes NumPadViewNew key presses into the PIN field of PinDialog3. Each digit goes in as its
 * decimal string through replaceSelectedText, and backspace goes through deleteLastChar.
 */
package app.ui.dialog

import android.widget.EditText
import app.util.ViewIds
import app.util.deleteLastChar
import app.util.replaceSelectedText
import net.velrolia.ewallet.lib.view.NumPadViewNew

class NumPadListener(private val fragment: PinDialog3) : NumPadViewNew.NumPadCallback {

    override fun onDigit(digit: Int) {
        fragment.requireView().findViewById<EditText>(ViewIds.vPin).replaceSelectedText(digit.toString())
    }

    override fun onBackspace() {
        fragment.requireView().findViewById<EditText>(ViewIds.vPin).deleteLastChar()
    }
}
