/*
 * Strips a leading zero from the phone number field as the user types. Every change also clears
 * the field's error.
 */
package app.ui.register

import android.text.Editable
import android.text.TextWatcher
import app.util.toEditable
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import net.velrolia.ewallet.R

class PhoneNumberWatcher(val parent: RegisterFragment) : TextWatcher {

    override fun afterTextChanged(text: Editable) {
        parent.view!!.findViewById<TextInputLayout>(R.id.tilPhoneNumber).error = null
        try {
            // Drop a leading zero; an empty field throws and is ignored
            val firstC = text[0].toString()
            if (firstC == "0") {
                val old = "$text"
                val new = old.substring(1, text.length)
                // Setting the text runs afterTextChanged again, so repeated zeros are removed one
                // per pass. For example, "007" becomes "07" and then "7".
                parent.view!!.findViewById<TextInputEditText>(R.id.etPhoneNumber).setText("$new".toEditable())
            }
        } catch (e: IndexOutOfBoundsException) {
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
