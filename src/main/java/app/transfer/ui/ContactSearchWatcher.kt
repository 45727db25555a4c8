/*
 * Refilters the contacts on each edit. It rebuilds activity.filteredContacts from
 * activity.contacts, keeping each contact whose name contains the search field text, ignoring
 * case, and then notifies the adapter.
 */
package app.transfer.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import app.model.Contact
import app.util.ViewIds
import net.velrolia.ewallet.ui.transfer.ListContactActivity
import java.util.ArrayList
import java.util.Locale

internal class ContactSearchWatcher(val activity: ListContactActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
        val search = activity.findViewById<EditText>(ViewIds.vSearch).text.toString()
        // The list is cleared before refilling, so results never pile up across edits.
        activity.filteredContacts.clear()
        activity.contactAdapter.notifyDataSetChanged()
        val filteredList2 = ArrayList<Contact>()
        for (item in activity.contacts) {
            // Both sides are lowercased with the default locale. An empty search matches every
            // contact, and a null name throws.
            if (item.name!!.lowercase(Locale.getDefault()).contains(search.lowercase(Locale.getDefault()))) {
                activity.filteredContacts.add(item)
            }
        }

        activity.contactAdapter.notifyItemRangeChanged(activity.filteredContacts.size - 1, activity.filteredContacts.size)

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

}
