/*
 * Watches PIN typing in SetPinDialog and removes focus from the confirmation PinView as soon as
 * six characters are present.
 */
package app.ui.dialog

import android.text.Editable
import android.text.TextWatcher
import app.util.ViewIds
import com.chaos.view.PinView

class PinCompleteWatcher(
    private val fragment: SetPinDialog
) : TextWatcher {

    override fun afterTextChanged(s: Editable?) = Unit

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) = Unit

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        // The check runs on every edit, and only a length of exactly 6 acts, so 5 or 7 characters
        // do nothing.
        if (s?.length == 6) {
            fragment.requireView().findViewById<PinView>(ViewIds.vPinConfirm).clearFocus()
        }
    }
}
