/*
 * Callback that logs each PromoResponse it receives and adds it to the owning PromoDialog's
 * selectedPromos.
 */
package app.ui.dialog

import app.model.response.PromoResponse
import timber.log.Timber

class AddToListAction(private val owner: PromoDialog) : (PromoResponse) -> Unit {
    override fun invoke(promo: PromoResponse) {
        Timber.d("add lis: $promo")
        owner.selectedPromos.add(promo)
    }
}
