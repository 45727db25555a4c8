/*
 * Filters the country list of a CountryCodeDialog after each edit. It keeps the entries whose
 * countryName or alphaCode3 contains the typed text, ignoring case, and then refreshes the
 * dialog's adapter. It reads the dialog's full list allCountries and rewrites its shown list
 * countries in place. The cancel button is shown while text is present and hidden again when the
 * field is empty.
 */
package app.ui.dialog

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import net.velrolia.ewallet.R
import timber.log.Timber

class FilterTextWatcher(private val dialog: CountryCodeDialog) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
        try{
            dialog.requireView().findViewById<AppCompatImageView>(R.id.vBtnCancel).visibility = View.VISIBLE
            Timber.e(dialog.allCountries.toString())
            val filteredModelList: MutableList<CountryCodeDialog.Country> = ArrayList()
            for (model in dialog.allCountries) {
                // Both sides are upper-cased, so "ind" matches a countryName of "India". An empty
                // query matches every entry and restores the full list.
                val contains: Boolean = model.countryName?.toUpperCase()!!.contains(s.toString().toUpperCase())
                val contains2: Boolean = model.alphaCode3?.toUpperCase()!!.contains(s.toString().toUpperCase())
                if (contains or contains2) {
                    filteredModelList.add(model)
                }
            }
            // The shown list is cleared and refilled in place, and notifyDataSetChanged then makes
            // the adapter redraw all rows.
            dialog.countries.clear()
            dialog.countries.addAll(filteredModelList)
            dialog.recyclerAdapter.notifyDataSetChanged()
            if (s.toString().isEmpty()) {
                dialog.requireView().findViewById<AppCompatImageView>(R.id.vBtnCancel).visibility = View.GONE
            }
        } catch (ex: java.lang.IndexOutOfBoundsException) {}
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }
}
