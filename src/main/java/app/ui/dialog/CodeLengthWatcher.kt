/*
 * Passes the field's text to the fragment's verifyPin whenever its length becomes exactly six
 * characters, and ignores every other length.
 */
package app.ui.dialog

import android.text.Editable
import android.text.TextWatcher

class CodeLengthWatcher(private val fragment: FingerPrintFragment) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Deleting from seven characters back to six calls verifyPin again.
        if (s?.length == 6){
            fragment.verifyPin(s.toString())
        }
    }
}
