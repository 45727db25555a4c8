/*
 * Swaps into the dialog's selectedPromos each entry whose id equals the received PromoResponse's
 * id, keeping order and length; with no match it stores an unchanged copy.
 */
package app.ui.dialog

import timber.log.Timber
import app.model.response.PromoResponse

class CallbackListUpdater(val dialog: PromoDialog) : (PromoResponse) -> Unit {
    override fun invoke(p1: PromoResponse) {
        Timber.d("add callback: $p1")
        val list = ArrayList<PromoResponse>()
        for (item in dialog.selectedPromos) {
            if (p1.id == item.id) {
                list.add(p1)
            } else {
                list.add(item)
            }
        }
        dialog.selectedPromos = list

        Timber.d("hasil: ${dialog.selectedPromos}")
    }
}
