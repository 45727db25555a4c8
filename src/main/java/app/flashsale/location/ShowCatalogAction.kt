/*
 * When invoked, calls clearCarts on the activity's catalog view model, then starts the catalog
 * screen with the given catalog parameters.
 */
package app.flashsale.location

import app.model.QRCatalog
import net.velrolia.ewallet.ui.catalog.CatalogPosActivity
import net.velrolia.ewallet.ui.flash_sale.FlashSaleActivity

class ShowCatalogAction(
  private val activity: FlashSaleActivity,
  private val catalogParams: QRCatalog
) : () -> Unit {

  override fun invoke() {
    activity.catalogPosViewModel.clearCarts()
    CatalogPosActivity.start(activity, catalogParams)
  }

}
