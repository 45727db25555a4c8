/*
 * Takes a single location fix for the web view screen. On the first result it unsubscribes itself
 * from the fused location provider. It then stores the newest location on the activity and asks
 * the activity to reverse-geocode it.
 */
package app.more

import android.location.Location
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import net.velrolia.ewallet.ui.more.WebViewActivity
import timber.log.Timber

class WebViewLocationCallback(
  private val activity: WebViewActivity
) : LocationCallback() {

  override fun onLocationResult(locationResult: LocationResult?) {
    super.onLocationResult(locationResult)
    Timber.d("onLocationResult")
    // Updates are removed before the result is checked, which makes this a one-shot callback: even
    // an empty result ends the subscription.
    LocationServices.getFusedLocationProviderClient(activity)
      .removeLocationUpdates(this)
    if (locationResult != null
      && locationResult.locations.size > 0
    ) {
      Timber.d("onLocationResult !null")
      Timber.d("onLocationResult")
      // The last entry is the newest fix; for example, with three locations, index 2 is used.
      val aIndex = locationResult.locations.size - 1
      val latitude = locationResult.locations[aIndex].latitude
      val longitude = locationResult.locations[aIndex].longitude
      activity.lastLocation = locationResult.locations[aIndex]
      activity.reverseGeocodeLocation(locationResult.locations[aIndex])
    }
  }

}
