/*
 * Moves the user to the confirmation PIN field and shows the keyboard there once six characters
 * have been entered in the watched field.
 */
package app.more

import android.text.Editable
import android.text.TextWatcher
import com.chaos.view.PinView
import app.util.ViewIds
import app.util.showKeyboard
import net.velrolia.ewallet.ui.more.SetPinActivity

class PinConfirmFocusWatcher(val activity: SetPinActivity) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // This fires only at exactly six characters; a null text or any other length leaves focus
        // where it is.
        if (s?.length == 6) {
            // Focus is requested before the keyboard is shown, so the keyboard opens for the
            // confirmation field.
            activity.findViewById<PinView>(ViewIds.vPinConfirm).requestFocus()
            activity.findViewById<PinView>(ViewIds.vPinConfirm).showKeyboard()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }

}
