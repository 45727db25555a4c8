/*
 * Handles the choice of a beacon point for a store, after logging an analytics event. In buzz mode
 * it opens a note dialog whose send action buzzes that point. Otherwise it builds a QRCatalog for
 * the store and point and opens the catalog. If the most recent item belongs to another store or
 * point, it first asks the user to confirm, because confirming clears the cart.
 */
package app.beacon.ui

import app.model.QRCatalog
import app.model.response.ResQrPoint
import app.model.response.StoreInfo
import app.ui.dialog.AlertDialogs
import app.ui.dialog.NoteInputDialog
import kotlin.jvm.internal.Ref
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.beacon.BeaconPlusActivity
import net.velrolia.ewallet.ui.catalog.CatalogPosActivity
import timber.log.Timber

internal class SelectStoreFromBeaconAction(val activity: BeaconPlusActivity,
                                  val store: StoreInfo) : Function1<ResQrPoint, Unit> {
    override fun invoke(point: ResQrPoint) {
        activity.mFirebaseAnalytics.logEvent("select_store_from_beacon", null)
        if (activity.isBuzz) {
            NoteInputDialog.showDialogWithDefaults("${activity.getString(R.string.lbl_buzz_title)} ${store.store.storeName}", activity.getString(R.string.lbl_send), "", activity.supportFragmentManager, BeaconSendMessageAction(activity, point, store))
        } else {
            // The catalog code is the prefix, then the store id, then ":P" and the point id. With
            // store id 12 and point id 3 it ends in 12:P3, and the other two arguments are "12"
            // and "P3".
            val qrCatalog = "${activity.resources.getString(R.string.pasarind_qr_catalog_prefix)}${store.store.id}:P${point.pointId}"

            // The QRCatalog is held in a Ref, so the confirm actions open exactly this QRCatalog
            // when the user accepts.
            val orderRef = Ref.ObjectRef<QRCatalog>()
            orderRef.element = QRCatalog(qrCatalog, store.store.id.toString(), "P${point.pointId}")
            Timber.d("isOrderQR2${orderRef.element}")
            // Only the first recent item is checked.
            if (activity._vm.recentItems().size > 0) {
                val recentStoreId = activity._vm.recentItems()[0].storeId
                val recentPointId = activity._vm.recentItems()[0].pointId
                val newStoreId = orderRef.element.storeId
                val newPointId = orderRef.element.pointId
                // A different store is checked before a different point, so only one dialog is
                // ever shown, and Cancel does nothing.
                if (recentStoreId != newStoreId) {
                    AlertDialogs.openDialogWithCancel(AlertDialogs.AlertType.SUCCESS,
                            AlertDialogs.AlertStyle.CONFIRM,
                            "Want to change restaurant?",
                            "When you change restaurants, your previous menu that you have selected will be deleted",
                            "Oke",
                            "Cancel",
                            activity.supportFragmentManager,
                            ConfirmRestaurantChangeAction(activity, orderRef), DismissRestaurantChangeAction)
                } else if (recentPointId != newPointId) {
                    AlertDialogs.openDialogWithCancel(AlertDialogs.AlertType.SUCCESS,
                            AlertDialogs.AlertStyle.CONFIRM,
                            "Want to make new order?",
                            "When you make new order, your previous menu will be change",
                            "Oke",
                            "Cancel",
                            activity.supportFragmentManager,
                            ConfirmNewOrderAction(activity, orderRef), DismissNewOrderAction)
                } else {
                    // Same store and same point: opens the catalog directly, without clearing the
                    // cart.
                    CatalogPosActivity.start(activity, orderRef.element)
                }
            } else {
                CatalogPosActivity.start(activity, orderRef.element)
            }
        }
    }
}
