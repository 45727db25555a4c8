/*
 * Resets the CVV error state on an AddCardDialogFragment after every edit. It restores the CVV
 * container's normal input-border background and hides the CVV error text. Only afterTextChanged
 * does any work. The fragment's view must exist when the watcher fires, because requireView throws
 * otherwise.
 */
package app.ui.dialog

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.ViewIds
import app.util.getDrawableCompat
import net.velrolia.ewallet.R

class CvvTextWatcher(private val fragment: AddCardDialogFragment) : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                fragment.requireView().findViewById<RelativeLayout>(ViewIds.lnyCvv).background = fragment.context?.getDrawableCompat(R.drawable.bayarind_input_border)
                fragment.requireView().findViewById<TextView>(ViewIds.errorCvv).visibility = View.GONE
            }
        }
