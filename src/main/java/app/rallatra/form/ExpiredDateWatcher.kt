/*
 * Text watcher for the KTP form that clears any error on the txvExpiredDate field on every text
 * change, so an earlier validation message goes away once the user edits. The before and after
 * hooks do nothing.
 */
package app.rallatra.form

import android.text.Editable
import android.text.TextWatcher
import app.util.ViewIds
import net.velrolia.ewallet.lib.view.BayarindEditText
import net.velrolia.ewallet.ui.rallatra.FormAddKtpActivity

class ExpiredDateWatcher(val activity: FormAddKtpActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        activity.findViewById<BayarindEditText>(ViewIds.txvExpiredDate).error = null
    }
}
