/*
 * Stores a received location on the flash sale activity, then asks that activity to load its next
 * page.
 */
package app.flashsale.location

import android.location.Location
import net.velrolia.ewallet.ui.flash_sale.FlashSaleActivity

class LocationReceiver(
  private val activity: FlashSaleActivity
) : (Location) -> Unit {

  override fun invoke(location: Location) {
    activity.location = location
    activity.loadNextPage()
  }

}
