package app.ui.register

import android.text.Editable
import android.text.TextWatcher
import app.util.ViewIds
import app.util.isValidName
import com.google.android.material.textfield.TextInputLayout
import net.velrolia.ewallet.R

/**
 * Clears the name error on every edit and sets it again while the text is not a valid name.
 */
class FullNameWatcher(private val fragment: RegisterFragment) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    override fun afterTextChanged(text: Editable?) {
        fragment.requireView().findViewById<TextInputLayout>(ViewIds.tilFullName).error = null
        if (text.toString().isValidName().not())
            fragment.requireView().findViewById<TextInputLayout>(ViewIds.tilFullName).error =
                    fragment.getString(R.string.lbl_info_register_name_error)
    }
}
