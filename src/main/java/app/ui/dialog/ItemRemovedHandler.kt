/*
 * Marks every adapter row as removed, then forwards the chosen account to the adapter's onSelect.
 */
package app.ui.dialog

import app.model.response.ResAccountOneClick

class ItemRemovedHandler(private val holder: OneClickAccountDialog.AccountAdapter): (ResAccountOneClick) -> Unit {
    override fun invoke(acc: ResAccountOneClick) {
        holder.notifyItemRangeRemoved(0, holder.accounts.size)
        holder.onSelect(acc)
    }
}
