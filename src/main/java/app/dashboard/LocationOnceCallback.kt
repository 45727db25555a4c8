package app.dashboard

import android.location.Location
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

/**
 * Fires at most once. It unregisters itself on the first result, even an empty or null one, so
 * callback may never run.
 */
class LocationOnceCallback(val activity: FragmentActivity, val callback:(Location) -> Unit) : LocationCallback() {

    override fun onLocationResult(result: LocationResult?) {
        t.a.a.c.b("onLocationResult")
        val fusedLocation = LocationServices.getFusedLocationProviderClient(activity)
        fusedLocation.removeLocationUpdates(this)

        result?.let {
            if (it.locations.size > 0) {
                t.a.a.c.b("onLocationResult !null");
                t.a.a.c.b("onLocationResult");
                // Only the last location in the batch, the newest one, is passed on.
                val lastLocationIndex = it.locations.size - 1
                val location = it.locations[lastLocationIndex];
                callback(location)
            }
        }
    }


}
