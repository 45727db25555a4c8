/*
 * Looks up a catalog product by id through the activity's view model, and throws when getCartItem
 * finds none.
 */
package app.catalog.ui

import app.model.CatalogProductPos
import net.velrolia.ewallet.ui.catalog.CatalogPosActivity

class CartItemLookup(private val activity: CatalogPosActivity) :
    Function1<Int, CatalogProductPos> {

    override fun invoke(id: Int): CatalogProductPos {
        return activity.viewModel.getCartItem(id)
    }
}
