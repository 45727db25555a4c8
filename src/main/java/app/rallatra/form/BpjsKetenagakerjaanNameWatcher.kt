/*
 * TextWatcher that clears the error shown on the activity's txvName field on every text change, so
 * a validation message disappears once the text is edited. The before and after callbacks do
 * nothing.
 */
package app.rallatra.form

import android.text.Editable
import android.text.TextWatcher
import app.util.ViewIds
import net.velrolia.ewallet.lib.view.BayarindEditText
import net.velrolia.ewallet.ui.passtore.FormAddBPJSKetenagakerjaanActivity

class BpjsKetenagakerjaanNameWatcher(
    val activity: FormAddBPJSKetenagakerjaanActivity
) : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        activity.findViewById<BayarindEditText>(ViewIds.txvName).setError(null)
    }

    override fun afterTextChanged(editable: Editable) {}
}
