/*
 * TextWatcher that clears the error on the activity's txvNik field at each text change, so a shown
 * validation message goes away as the user edits. The before and after callbacks are empty.
 */
package app.rallatra.form

import android.text.Editable
import android.text.TextWatcher
import app.util.ViewIds
import net.velrolia.ewallet.lib.view.BayarindEditText
import net.velrolia.ewallet.ui.passtore.FormAddBPJSKetenagakerjaanActivity

class BpjsKetenagakerjaanNikWatcher(
    val activity: FormAddBPJSKetenagakerjaanActivity
) : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        activity.findViewById<BayarindEditText>(ViewIds.txvNik).setError(null)
    }

    override fun afterTextChanged(editable: Editable) {}
}
