/*
 * Starts PIN verification on PinDialog3 once the field holds exactly six characters, passing the
 * invalid-PIN message along. Any other length does nothing.
 */
package app.ui.dialog

import android.text.Editable
import android.text.TextWatcher
import net.velrolia.ewallet.R

class PinTextWatcher(private val fragment: PinDialog3) : TextWatcher {

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        if (charSequence.toString().length == 6) {
            fragment.verifyPin(charSequence.toString(), fragment.getString(R.string.info_invalid_pin))
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {}
}
