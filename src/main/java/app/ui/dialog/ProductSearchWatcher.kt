package app.ui.dialog

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.util.ViewIds
import app.model.response.ResDetailProductPpob
import java.util.Locale

/**
 * Filters filteredItems into items by case-insensitive substring match on namaproduk, then
 * refreshes the adapter.
 */
internal class ProductSearchWatcher(private val fragment: PostalCodeDialog, private val listener: PostalCodeDialog.PostalAdapter) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
        try {
            val fragment = fragment
            val view = fragment.view
            val view2 = view!!.findViewById<AppCompatImageView>(ViewIds.vBtnCancel)
            // The cancel button is shown on every change and hidden again only when the query
            // becomes empty.
            view2!!.setVisibility(View.VISIBLE)
            val listBaru = ArrayList<ResDetailProductPpob>()
            // Filtering reads filteredItems rather than items, so matches never narrow across
            // keystrokes. An empty query keeps every entry.
            for (model in fragment.filteredItems) {
                val caps = model.namaproduk.uppercase(Locale.getDefault())
                val caps2 = s.toString().uppercase(Locale.getDefault())
                if (caps.contains(caps2)) {
                    listBaru.add(model)
                }
            }
            val fragment2 = fragment
            // items is cleared and refilled in place before notifyDataSetChanged, so the adapter's
            // list reference stays the same.
            fragment2.items.clear()
            fragment2.items.addAll(listBaru)
            listener.notifyDataSetChanged()
            if (s.toString().isEmpty()) {
                val fragment3 = fragment
                val view3 = fragment3.view
                val view4 = view3!!.findViewById<AppCompatImageView>(ViewIds.vBtnCancel)
                view4!!.setVisibility(View.GONE)
            }
        } catch (e: IndexOutOfBoundsException) {
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }
}
