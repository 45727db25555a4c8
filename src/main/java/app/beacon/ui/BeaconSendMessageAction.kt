/*
 * Forwards the message typed into the note dialog, with the beacon point and store captured at
 * construction, to BeaconPlusActivity.sendBuzz.
 */
package app.beacon.ui

import app.model.response.ResQrPoint
import app.model.response.StoreInfo
import net.velrolia.ewallet.ui.beacon.BeaconPlusActivity

internal class BeaconSendMessageAction(val activity: BeaconPlusActivity,
                              val beacon: ResQrPoint, val store: StoreInfo) : Function1<String, Unit> {
    override fun invoke(message: String) {
        BeaconPlusActivity.sendBuzz(activity, beacon, store, message)
    }
}
