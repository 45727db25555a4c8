package app.beacon.ui

import app.model.response.StoreInfo
import net.velrolia.ewallet.ui.beacon.BeaconPlusActivity

/**
 * Passes the chosen store to the activity's store point dialog.
 */
internal class BeaconStoreSelectedAction(val activity: BeaconPlusActivity) : Function1<StoreInfo, Unit> {
    override fun invoke(store: StoreInfo) {
        BeaconPlusActivity.showStorePointDialog(activity, store)
    }
}
