/*
 * Clears the country field's error state once the user enters text, then asks the owning dialog to
 * re-evaluate its next button. Only afterTextChanged does any work; the other two callbacks are
 * empty.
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

class CountryWatcher(private val fragment: EditKtpDialog) : TextWatcher {
    override fun afterTextChanged(p0: Editable?) {
        // An emptied field keeps its current background and label, because this watcher only ever
        // hides the error and never shows it.
        if (p0.toString().isNotEmpty()){
            fragment.view?.findViewById<AppCompatEditText>(ViewIds.vNegara)!!.background = fragment.requireContext().getDrawableCompat(R.drawable.editext_stroke)
            fragment.view?.findViewById<AppCompatTextView>(ViewIds.errorvNegara)!!.visibility = View.GONE
            // Unlike the RT/RW, village and district watchers, this one also calls updateNextButton
            // after clearing the error.
            fragment.updateNextButton()
        }
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

}
