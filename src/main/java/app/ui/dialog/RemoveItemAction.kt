/*
 * Drops every selected promo whose id matches the given one, then assigns the new list to
 * dialog.selectedPromos.
 */
package app.ui.dialog

import app.model.response.PromoResponse

internal class RemoveItemAction(private val dialog: PromoDialog) : Function1<PromoResponse, Unit> {
    override fun invoke(it: PromoResponse) {
        val list = ArrayList<PromoResponse>()
        for (promo in dialog.selectedPromos) {
            if (it.id != promo.id) {
                list.add(promo)
            }
        }
        dialog.selectedPromos = list
    }
}
