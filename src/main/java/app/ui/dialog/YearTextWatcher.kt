/*
 * Watches the card expiry year field in AddCardDialogFragment. Once the field holds two
 * characters, it clears the date error styling and moves input to the CVV field, and only
 * afterTextChanged does anything.
 */
package app.ui.dialog

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import app.util.getDrawableCompat
import app.util.hideFragmentKeyboard
import app.util.showKeyboard
import net.velrolia.ewallet.R

class YearTextWatcher(private val fragment: AddCardDialogFragment) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        // Fires on every change that leaves exactly two characters, such as typing the second
        // digit; shorter or longer input is ignored.
        if (editable?.length == 2) {
            fragment.view?.findViewById<AppCompatEditText>(R.id.vYear)!!.background =
                fragment.context?.let { getDrawableCompat(it, R.drawable.bayarind_input_border) }

            fragment.view?.findViewById<TextView>(R.id.errorDate)!!.visibility = View.GONE
            hideFragmentKeyboard(fragment)
            // CVV focus and the keyboard come back 300 ms after the keyboard is hidden, posted to
            // the looper of the thread that creates the Handler.
            Handler().postDelayed({
                focusCvv(fragment)
            }, 300)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    companion object {
        private fun focusCvv(fragment: AddCardDialogFragment) {
            // Requires the fragment view to still exist; the !! calls throw otherwise.
            fragment.view?.findViewById<AppCompatEditText>(R.id.vCvv)!!.requestFocus()
            showKeyboard(fragment.view?.findViewById<View>(R.id.vCvv)!!)
        }
    }
}
