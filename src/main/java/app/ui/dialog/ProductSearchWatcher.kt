/*
 * Filters a PostalCodeDialog's product list as the user types. It rebuilds fragment.items from
 * fragment.filteredItems by case-insensitive name match, then refreshes the adapter.
 */
package app.ui.dialog

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.util.ViewIds
import app.model.response.ResDetailProductPpob
import java.util.Locale

internal class ProductSearchWatcher(private val fragment: PostalCodeDialog, private val adapter: PostalCodeDialog.PostalAdapter) : TextWatcher {
    /**
     * Shows the cancel button on every change and hides it again when the text is empty. An empty
     * query matches every name, because contains with an empty string is true, so the full list
     * comes back.
     */
    override fun afterTextChanged(s: Editable) {
        try {
            val view = fragment.view
            val cancelButton = view!!.findViewById<AppCompatImageView>(ViewIds.vBtnCancel)
            cancelButton!!.setVisibility(View.VISIBLE)
            val listBaru = ArrayList<ResDetailProductPpob>()
            for (model in fragment.filteredItems) {
                val caps = model.namaproduk.uppercase(Locale.getDefault())
                val caps2 = s.toString().uppercase(Locale.getDefault())
                // For example, the query "ab" keeps a product named "xAbc", since both sides are
                // upper-cased with the default locale.
                if (caps.contains(caps2)) {
                    listBaru.add(model)
                }
            }
            fragment.items.clear()
            fragment.items.addAll(listBaru)
            adapter.notifyDataSetChanged()
            if (s.toString().isEmpty()) {
                fragment.view!!.findViewById<AppCompatImageView>(ViewIds.vBtnCancel)!!.setVisibility(View.GONE)
            }
        } catch (e: IndexOutOfBoundsException) {
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }
}
