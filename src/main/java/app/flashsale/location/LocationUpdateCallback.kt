/*
 * Handles one fused-location result. It unregisters itself from the activity's fused location
 * client, then passes the newest location, if there is one, to the onLocation function.
 */
package app.flashsale.location

import android.location.Location
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import net.velrolia.ewallet.ui.flash_sale.FlashSaleActivity
import timber.log.Timber

class LocationUpdateCallback(
  private val activity: FlashSaleActivity,
  private val onLocation: (Location) -> Unit
) : LocationCallback() {

  override fun onLocationResult(locationResult: LocationResult?) {
    Timber.d("onLocationResult")

    // Removing this callback first makes it a one-shot listener: no further results are delivered
    // to it after this call.
    LocationServices.getFusedLocationProviderClient(activity)
      .removeLocationUpdates(this)

    if (locationResult != null && locationResult.locations.size > 0) {

      Timber.d("onLocationResult !null")
      Timber.d("onLocationResult")
      // The last entry is taken as the newest; with three locations the index is 2.
      val locationIndex = locationResult.locations.size - 1

      val latitude = locationResult.locations[locationIndex].latitude
      val longitude = locationResult.locations[locationIndex].longitude

      onLocation(locationResult.locations[locationIndex])
    }
  }

}
