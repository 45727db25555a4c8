/*
 * TextWatcher that clears the error on the SIM form's txvName field on every text change, so a
 * validation message goes away on edit. The before and after callbacks are empty.
 */
package app.rallatra.form

import android.text.Editable
import android.text.TextWatcher
import app.util.ViewIds
import net.velrolia.ewallet.lib.view.BayarindEditText
import net.velrolia.ewallet.ui.rallatra.FormAddSimActivity

class SimNameWatcher(
    val activity: FormAddSimActivity
) : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        activity.findViewById<BayarindEditText>(ViewIds.txvName).setError(null)
    }

    override fun afterTextChanged(editable: Editable) {}
}
