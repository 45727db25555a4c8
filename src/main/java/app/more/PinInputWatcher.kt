/*
 * Moves focus on once a PIN field holds six characters. It moves to the next field below when the
 * field declares a nextFocusDownId, and otherwise hides the keyboard.
 */
package app.more

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import app.util.hideKeyboard
import net.velrolia.ewallet.ui.more.ChangePINActivity

class PinInputWatcher(
        private val inputField: EditText,
        private val activity: ChangePINActivity
) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        // A null text counts as length 0, and only exactly 6 triggers, so typing a seventh
        // character does nothing.
        if (s?.length ?: 0 == 6) {
            // -1 is View.NO_ID. focusSearch may still find no view, and then focus stays where it
            // is.
            if (inputField.nextFocusDownId != -1) {

                val next: View? = inputField.focusSearch(View.FOCUS_DOWN)
                if (next != null) {
                    next.requestFocus()
                }
            } else {
                activity.hideKeyboard()
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Ignore
    }

    override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
    ) {
        // Ignore
    }
}
