/*
 * Checks the registration form's password confirmation on each edit. It compares the confirmation
 * with the password field, read from the fragment's view at that moment, and shows an error on the
 * confirmation layout when they differ.
 */
package app.ui.register

import android.text.Editable
import android.text.TextWatcher
import app.util.ViewIds
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import net.velrolia.ewallet.R

/**
 * Clears the confirmation error on every edit and sets it again while the confirmation differs
 * from the password.
 */
class RePasswordWatcher(private val fragment: RegisterFragment) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    override fun afterTextChanged(text: Editable?) {
        // Clearing first means a matching confirmation ends with no error showing.
        fragment.requireView().findViewById<TextInputLayout>(ViewIds.tilRePassword).error = null
        // The password is read fresh on every edit, so an empty confirmation matches only an empty
        // password.
        val password = fragment.requireView().findViewById<TextInputEditText>(ViewIds.etPassword).text.toString()
        if (text.toString() != password)
            fragment.requireView().findViewById<TextInputLayout>(ViewIds.tilRePassword).error =
                    fragment.getString(R.string.lbl_password_not_same)
    }
}
