/*
 * Applies a quantity change to a cart line. A quantity below one removes the matching row from the
 * adapter and passes the line to upsertCart; any other quantity is saved through the view model's
 * updateCart.
 */
package app.catalog.ui

import app.model.CartPos
import net.velrolia.ewallet.ui.catalog.CatalogPosActivity

class CartPosItemChangeHandler(private val activity: CatalogPosActivity) :
    Function1<CartPos, Unit> {
    override fun invoke(cart: CartPos) {
        if (cart.quantity < 1) {
            activity.cartItems.forEachIndexed { index, p ->
                if (p.id.equals(cart.id)) {
                    activity.cartAdapter?.notifyItemRemoved(index)
                }
            }
            // Both writes are queued on the disk executor; upsertCart deletes the stored row.
            activity.viewModel.cartRepository.upsertCart(cart)
        } else {
            activity.viewModel.updateCart(cart)
        }
    }
}
