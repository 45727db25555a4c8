package app.ui.dialog

import app.model.response.PromoResponse

internal class RemoveItemAction(private val state: PromoDialog) : Function1<PromoResponse, Unit> {
    override fun invoke(it: PromoResponse) {
        // Drops every selected promo with the given id and assigns a new list. No match leaves an
        // equal copy.
        val list = ArrayList<PromoResponse>()
        for (p1 in state.selectedPromos) {
            if (it.id != p1.id) {
                list.add(p1)
            }
        }
        state.selectedPromos = list
    }
}
