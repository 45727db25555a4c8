package n.c.a.x.ppob

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.util.ViewIds
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.ppob.TelkomActivity

/**
 * Watches the Telkom customer ID field: it toggles the clear button and the "choose a product"
 * hint, and with a product chosen it starts the bill inquiry once the input is long enough, as the
 * multifinance form does.
 */
class TelkomCustomerIdWatcher(val activity: TelkomActivity) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s.isNullOrEmpty()) {
            activity.findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.GONE
            activity.showState("error")
            activity.findViewById<AppCompatTextView>(ViewIds.vError).visibility = View.GONE
            return
        }
        activity.findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.VISIBLE
        if (activity.findViewById<AppCompatEditText>(R.id.vProvider).text.isNullOrEmpty()) {
            activity.findViewById<AppCompatTextView>(ViewIds.vErrorID).visibility = View.VISIBLE
        } else {
            activity.findViewById<AppCompatTextView>(ViewIds.vErrorID).visibility = View.GONE
            if (s.length >= 4) {
                activity.requestInquiry(s.toString(), activity.productCode)
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }
}
