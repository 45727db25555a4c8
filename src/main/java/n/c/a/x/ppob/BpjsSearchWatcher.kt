/*
 * Reacts to every edit of the activity's customer number input by toggling views and resetting
 * view model state. Only onTextChanged does work, running three independent length checks in
 * order, so empty text goes through both the first and the last.
 */
package n.c.a.x.ppob

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import app.util.ViewIds
import net.velrolia.ewallet.ui.ppob.BpjsActivity

class BpjsSearchWatcher(val activity: BpjsActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Emptying the field hides the clear icon and blanks both the customer number and the
        // customer name in the view model; any other text shows the icon.
        if (s.toString().isEmpty()) {
            activity.findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.GONE
            activity.viewModel.setCustomerNumber("")
            activity.viewModel.setCustomerName("")
        } else {
            activity.findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.VISIBLE
        }
        // The error label is hidden only from two characters on, so a one-character entry leaves
        // an earlier error visible.
        if (s!!.length > 1) {
            activity.findViewById<AppCompatTextView>(ViewIds.vErrorID).visibility = View.GONE
        }
        // an incomplete number hides the result card and clears the chosen value
        if (s.length < 12) {
            // Below 12 characters the next button drops to half opacity; this watcher never raises
            // it again, and at 12 or more these views are left as they were.
            activity.findViewById<AppCompatButton>(ViewIds.btnNext).alpha = 0.5F
            activity.findViewById<NestedScrollView>(ViewIds.lytCard).visibility =
                View.GONE
            activity.findViewById<AppCompatTextView>(ViewIds.vErrorMsg).visibility =
                View.GONE
            activity.findViewById<AppCompatEditText>(ViewIds.vChoose).setText(null)
        }
    }

}
