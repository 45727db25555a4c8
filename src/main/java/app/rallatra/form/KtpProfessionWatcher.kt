/*
 * Clears the error on the profession field of FormAddKtpActivity on every text change; the other
 * two callbacks do nothing.
 */
package app.rallatra.form

import android.text.Editable
import android.text.TextWatcher
import app.util.ViewIds
import net.velrolia.ewallet.lib.view.BayarindEditText
import net.velrolia.ewallet.ui.rallatra.FormAddKtpActivity

class KtpProfessionWatcher(private val activity: FormAddKtpActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The view is looked up on each keystroke, not cached.
        activity.findViewById<BayarindEditText>(ViewIds.txvProfession).error = null
    }

}
