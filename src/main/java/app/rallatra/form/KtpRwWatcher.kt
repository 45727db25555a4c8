/*
 * TextWatcher that resets the error on the KTP form's txVrtRw field at each text change, so an old
 * validation message is removed on edit. The before and after callbacks are empty.
 */
package app.rallatra.form

import android.text.Editable
import android.text.TextWatcher
import app.util.ViewIds
import net.velrolia.ewallet.lib.view.BayarindEditText
import net.velrolia.ewallet.ui.rallatra.FormAddKtpActivity

class KtpRwWatcher(
    val activity: FormAddKtpActivity
) : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        activity.findViewById<BayarindEditText>(ViewIds.txVrtRw).setError(null)
    }

    override fun afterTextChanged(editable: Editable) {}
}
