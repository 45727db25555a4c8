/*
 * Stores the picked product on the promo state and reports it through the view holder's onAdd,
 * only when promoRewardOperand is zero.
 */
package app.ui.dialog

import app.model.response.ProductPromo
import app.model.response.PromoResponse

class RewardSelectAction(val rewardState:PromoResponse, val parent:PromoDialog.PromoItemAdapter.PromoItemViewHolder) : (ProductPromo) -> Unit {
    override operator fun invoke(product: ProductPromo) {
        if (rewardState.promoRewardOperand == 0) {
            rewardState.selectedPromoProduct = product
            parent.onAdd.invoke(rewardState)
        }
    }
}
