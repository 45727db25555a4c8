/*
 * Text watcher for the passport form that clears the txvName field's error on every text change,
 * removing an earlier validation message once the user starts typing. Its before and after hooks
 * do nothing.
 */
package app.rallatra.form

import android.text.Editable
import android.text.TextWatcher
import app.util.ViewIds
import net.velrolia.ewallet.lib.view.BayarindEditText
import net.velrolia.ewallet.ui.passtore.FormAddPasporActivity

class PassportNameWatcher(val activity: FormAddPasporActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        activity.findViewById<BayarindEditText>(ViewIds.txvName).error = null
    }
}
