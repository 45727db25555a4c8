/*
 * TextWatcher that clears the error on the NPWP form's txvAddress field at every text change, so a
 * shown validation message goes away on edit. The before and after callbacks are empty.
 */
package app.rallatra.form

import android.text.Editable
import android.text.TextWatcher
import app.util.ViewIds
import net.velrolia.ewallet.lib.view.BayarindEditText
import net.velrolia.ewallet.ui.rallatra.FormAddNpwpActivity

class NpwpAddressWatcher(
    val activity: FormAddNpwpActivity
) : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        activity.findViewById<BayarindEditText>(ViewIds.txvAddress).setError(null)
    }

    override fun afterTextChanged(editable: Editable) {}
}
