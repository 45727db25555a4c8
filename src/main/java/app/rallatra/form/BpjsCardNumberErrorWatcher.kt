/*
 * Clears the error on the activity's card number field each time the watched text changes, so a
 * validation message disappears as soon as the user edits. The before and after callbacks do
 * nothing.
 */
package app.rallatra.form

import android.text.Editable
import android.text.TextWatcher
import app.util.ViewIds
import net.velrolia.ewallet.lib.view.BayarindEditText
import net.velrolia.ewallet.ui.passtore.FormAddBPJSKetenagakerjaanActivity

internal class BpjsCardNumberErrorWatcher(
    private val activity: FormAddBPJSKetenagakerjaanActivity
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        activity.findViewById<BayarindEditText>(ViewIds.txvCardNumber).error = null
    }
}
