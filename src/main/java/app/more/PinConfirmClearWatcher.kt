/*
 * Takes focus off the confirmation PIN field once a full six-character PIN has been typed.
 */
package app.more

import android.text.Editable
import android.text.TextWatcher
import com.chaos.view.PinView
import app.util.ViewIds
import net.velrolia.ewallet.ui.more.SetPinActivity

class PinConfirmClearWatcher(val activity: SetPinActivity) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null text gives a null length, which is not 6, so nothing happens; only a length of
        // exactly 6 clears focus.
        if (s?.length == 6) {
            activity.findViewById<PinView>(ViewIds.vPinConfirm).clearFocus()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
