/*
 * When the user confirms a new order, clears every cart entry, then opens the catalog for the
 * QRCatalog held in the shared ref, read at confirm time.
 */
package app.beacon.ui

import app.model.QRCatalog
import kotlin.jvm.internal.Ref
import net.velrolia.ewallet.ui.beacon.BeaconPlusActivity
import net.velrolia.ewallet.ui.catalog.CatalogPosActivity

internal class ConfirmNewOrderAction(val activity: BeaconPlusActivity, val orderRef: Ref.ObjectRef<QRCatalog>) : Function0<Unit> {
    override fun invoke() {
        activity._vm.recordRepository.cartDao.clearAll()
        CatalogPosActivity.start(activity, orderRef.element)
    }
}
