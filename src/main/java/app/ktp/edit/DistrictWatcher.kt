/*
 * Hides the district field's validation error as soon as it holds text by putting the standard
 * stroke background back on the input and hiding the error label. It never shows the error and
 * does not touch the next button.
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

class DistrictWatcher(private val fragment: EditKtpDialog) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        if (editable.toString().isNotEmpty()){
            // Both lookups go through the dialog's current view, so this must only run while that
            // view exists.
            fragment.view?.findViewById<AppCompatEditText>(ViewIds.txvKecamatan)!!.background = fragment.requireContext().getDrawableCompat(R.drawable.editext_stroke)
            fragment.view?.findViewById<AppCompatTextView>(ViewIds.errorKecamatan)!!.visibility = View.GONE
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
