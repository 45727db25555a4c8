package app.ui.dialog

import app.model.response.PromoResponse

class CallbackListUpdater(val state: OneClickState) : (PromoResponse) -> Unit {
    override fun invoke(p1: PromoResponse) {
        t.a.a.c.b("add callback: $p1")
        // Swaps in p1 wherever its id matches. With no match, p1 is not added.
        val list = ArrayList<PromoResponse>()
        for (item in state.selectedPromos) {
            if (p1.id == item.id) {
                list.add(p1)
            } else {
                list.add(item)
            }
        }
        state.selectedPromos = list

        t.a.a.c.b("hasil: ${state.selectedPromos}")
    }
}
