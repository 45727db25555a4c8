/*
 * Re-evaluates the property screen's submit button on every text change by calling the activity's
 * updateSubmitButton; the before and after callbacks do nothing.
 */
package n.c.a.x.ppob

import android.text.Editable
import android.text.TextWatcher
import net.velrolia.ewallet.ui.ppob.PropertyActivity

class PropertyTextWatcher(private val activity: PropertyActivity) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {

    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {


    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

        activity.updateSubmitButton()

    }
}
