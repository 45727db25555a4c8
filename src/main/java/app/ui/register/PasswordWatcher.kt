/*
 * Checks the password on every edit. It clears the error on tilPassword, then sets the format
 * error again if isValidPassword rejects the text. requireView throws if the fragment has no view.
 */
package app.ui.register

import android.text.Editable
import android.text.TextWatcher
import app.util.ViewIds
import app.util.isValidPassword
import com.google.android.material.textfield.TextInputLayout
import net.velrolia.ewallet.R

class PasswordWatcher(private val fragment: RegisterFragment) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

    }

    override fun afterTextChanged(text: Editable?) {
        // Clearing first means a valid password ends up showing no error.
        fragment.requireView().findViewById<TextInputLayout>(ViewIds.tilPassword).error = null
        if (text.toString().isValidPassword().not())
            fragment.requireView().findViewById<TextInputLayout>(ViewIds.tilPassword).error =
                    fragment.getString(R.string.lbl_error_format_password)
    }

}
