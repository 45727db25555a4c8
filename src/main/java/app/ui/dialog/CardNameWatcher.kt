/*
 * Clears the card-name error state in the add-card dialog as soon as the user edits the name
 * field: each edit restores the normal input border and hides the error label.
 */
package app.ui.dialog

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import app.util.getDrawableCompat
import net.velrolia.ewallet.R

class CardNameWatcher(private val owner: AddCardDialogFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // requireView throws if the owner has no view, so the watcher must only fire while the
        // dialog's view exists.
        owner.requireView().findViewById<AppCompatEditText>(R.id.vName).background =
            owner.context?.let { getDrawableCompat(it, R.drawable.bayarind_input_border) }
        owner.requireView().findViewById<TextView>(R.id.errCardName).visibility = View.GONE
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

}
