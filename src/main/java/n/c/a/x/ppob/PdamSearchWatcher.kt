/*
 * Filters the PDAM dialog's list as the search text changes. It tests every item in allProducts
 * against the query, ignoring case, and refills the adapter's shared list in place.
 */
package n.c.a.x.ppob

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.util.ViewIds
import app.model.response.ResDetailProductPpob

class PdamSearchWatcher(val fragment: PdamDialogFragment, val adapter: PdamDialogFragment.PdamAdapter) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
        try{
            fragment.requireView().findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.VISIBLE
            val new = ArrayList<ResDetailProductPpob>()
            for(item in fragment.allProducts){
                // Matching is a substring test on upper-cased text, so a query of ab keeps any
                // name that contains AB, Ab or ab.
                if(item.namaproduk.toUpperCase().contains(s.toString().toUpperCase())){
                    new.add(item)
                }
            }
            fragment.products.clear()
            fragment.products.addAll(new)
            adapter.notifyDataSetChanged()
            // An empty query matches every name, so the full list comes back and only the clear
            // button is hidden.
            if (s.toString().isEmpty()) {
                fragment.requireView().findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility =
                    View.GONE
            }
        }catch (e: IndexOutOfBoundsException){

        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }
}
