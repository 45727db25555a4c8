package app.ui.dialog

import com.google.android.material.textfield.TextInputEditText
import app.util.ViewIds

class PasswordSubmitAction2(private val owner: FingerPrintFragment) : (String) -> Unit {
    override fun invoke(text: String) {
        // Passes the submitted text first and the vIPassword field's contents second, with false
        // as the flag.
        owner.dismiss()
        owner.callback.onPasswordSubmit(text, owner.view!!.findViewById<TextInputEditText>(ViewIds.vIPassword).text.toString(), false)
    }

}
