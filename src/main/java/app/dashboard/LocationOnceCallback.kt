/*
 * Reports one location and then stops: on the first result it unregisters itself from the fused
 * location client and passes the last entry of a non-empty result to callback.
 */
package app.dashboard

import android.location.Location
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import timber.log.Timber

class LocationOnceCallback(val activity: FragmentActivity, val callback:(Location) -> Unit) : LocationCallback() {

    override fun onLocationResult(result: LocationResult?) {
        Timber.d("onLocationResult")
        val fusedLocation = LocationServices.getFusedLocationProviderClient(activity)
        // Removing the updates here, before the null and empty checks, stops further results even
        // when this one carries no location.
        fusedLocation.removeLocationUpdates(this)

        result?.let {
            if (it.locations.size > 0) {
                Timber.d("onLocationResult !null");
                Timber.d("onLocationResult");
                // The last index is used, so with three locations the entry at index 2 is
                // delivered.
                val lastLocationIndex = it.locations.size - 1
                val location = it.locations[lastLocationIndex];
                callback(location)
            }
        }
    }


}
