/*
 * Applies a cart item's changed quantity. With a quantity of 1 or more it redraws every adapter
 * row whose cart id matches and then passes the item to addCart; otherwise it passes the item to
 * removeCart.
 */
package app.catalog.ui

import app.model.Cart
import net.velrolia.ewallet.ui.catalog.CatalogActivity

internal class CartItemChangeHandler(private val activity: CatalogActivity) : (Cart) -> Unit {
    override fun invoke(request: Cart) {
        request.run {
            if (quantity >= 1) {
                // i follows each entry's position in activity.carts, so the index given to
                // notifyItemChanged matches that entry's row in the list.
                var i = 0
                activity.carts.forEach {
                    if (it.id == id)
                        activity.cartAdapter?.notifyItemChanged(i)
                    i++
                }
                activity.viewModel.addCart(this)
            } else {
                activity.viewModel.removeCart(this)
            }
        }
    }
}
