/*
 * Resets the RT/RW input to its normal look once it contains text, with the stroke background
 * restored and the error label gone. Empty text leaves the error untouched, and the next button is
 * not refreshed here.
 */
package app.ktp.edit

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.util.ViewIds
import app.util.getDrawableCompat
import net.velrolia.ewallet.R

class RtRwWatcher(private val fragment: EditKtpDialog) : TextWatcher {
    override fun afterTextChanged(p0: Editable?) {
        // Calling toString on a null Editable gives "null", which is not empty, so that case also
        // clears the error.
        if (p0.toString().isNotEmpty()){
            fragment.view?.findViewById<AppCompatEditText>(ViewIds.txVrtRw)!!.background = fragment.requireContext().getDrawableCompat(R.drawable.editext_stroke)
            fragment.view?.findViewById<AppCompatTextView>(ViewIds.errorRtRw)!!.visibility = View.GONE
        }
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }
}
