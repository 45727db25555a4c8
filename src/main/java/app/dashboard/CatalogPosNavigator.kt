/*
 * Empties the catalog view model's carts before starting the catalog POS screen for the given
 * catalog item.
 */
package app.dashboard

import app.model.QRCatalog
import net.velrolia.ewallet.ui.catalog.CatalogPosActivity

class CatalogPosNavigator(
    private val fragment: DashboardFragment,
    private val catalogItem: QRCatalog
) : () -> Unit {
    override fun invoke() {
        fragment.catalogViewModel.clearCarts()

        CatalogPosActivity.start(fragment.requireActivity(), catalogItem)
    }
}
