package n.c.a.x.ppob

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.util.ViewIds
import net.velrolia.ewallet.ui.ppob.PdamActivity

/**
 * Watches the PDAM customer ID field: it toggles the clear button and the product hint, and an
 * edited ID with a chosen product drops the old bill and offers refresh, which starts the inquiry.
 */
class CustomerIdWatcher(val activity: PdamActivity) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s.isNullOrEmpty()) {
            activity.findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.GONE
            activity.findViewById<AppCompatTextView>(ViewIds.vErrorMsg).visibility = View.GONE
            return
        }
        activity.findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.VISIBLE
        // The ID hint stays visible while no product is chosen in vChoose.
        if (activity.findViewById<AppCompatEditText>(ViewIds.vChoose).text.isNullOrEmpty()) {
            activity.findViewById<AppCompatTextView>(ViewIds.vErrorID).visibility = View.VISIBLE
        } else {
            activity.findViewById<AppCompatTextView>(ViewIds.vErrorID).visibility = View.GONE
            activity.showState("loading")
            activity.findViewById<View>(ViewIds.progress).visibility = View.GONE
            activity.findViewById<AppCompatButton>(ViewIds.btnRefresh).visibility = View.VISIBLE
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }
}
