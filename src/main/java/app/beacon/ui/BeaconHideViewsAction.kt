/*
 * Increments the activity's searchState counter, then hides both the no-store and search layouts
 * with GONE, so they also stop taking layout space.
 */
package app.beacon.ui

import android.view.View
import android.widget.RelativeLayout
import app.util.ViewIds
import net.velrolia.ewallet.ui.beacon.BeaconPlusActivity

internal class BeaconHideViewsAction(val activity: BeaconPlusActivity) : Function0<Unit> {
    override fun invoke() {
        activity.searchState++
        activity.findViewById<RelativeLayout>(ViewIds.lytNoStore).visibility = View.GONE
        activity.findViewById<RelativeLayout>(ViewIds.lytSearch).visibility = View.GONE
    }
}
