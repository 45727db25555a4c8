/*
 * Reads from dialog.filteredItems, which it never modifies, so each keystroke filters the whole
 * set rather than the previous result; matches replace allItems in place and the adapter is
 * notified.
 */
package app.ui.dialog

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.model.response.ResDetailProductPpob
import app.util.ViewIds
import java.util.Locale

/**
 * Filters the dialog's products by name as the user types.
 * Shows vBtnCancel while typing and hides it again when the query is empty.
 */
class SearchTextWatcher(val dialog: PropertyListDialog, val adapter: PropertyListDialog.PropertyAdapter) :
    TextWatcher {
    override fun afterTextChanged(s: Editable) {
        try {
            dialog.requireView().findViewById<AppCompatImageView>(ViewIds.vBtnCancel)
                .visibility = View.VISIBLE
            val list = arrayListOf<ResDetailProductPpob>()
            for (item in dialog.filteredItems) {
                // Case-insensitive substring test under the default locale: query "abc" matches
                // name "xAbC1"; every product needs a non-null namaproduk.
                if (item.namaproduk!!.uppercase(Locale.getDefault())
                        .contains(s.toString().uppercase(Locale.getDefault()))
                ) {
                    list.add(item)
                }
            }

            dialog.allItems.clear()
            dialog.allItems.addAll(list)

            adapter.notifyDataSetChanged()

            // An empty query matches every item, so the full set is already back; only the icon
            // needs hiding.
            if (s.toString().isEmpty()) {
                dialog.requireView()
                    .findViewById<AppCompatImageView>(ViewIds.vBtnCancel)
                    .visibility = View.GONE
            }
        } catch (e: IndexOutOfBoundsException) {
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

}
