/*
 * Sends a buzz message to the store point taken from the order activity's QR_CATALOG and reports
 * the outcome in dialogs. The store and merchant ids come from the activity's resCatalog. The
 * request LiveData from _vm is observed with the activity as lifecycle owner. LOADING shows the
 * info dialog; SUCCESS or ERROR detaches the observer, dismisses the loading dialog and shows a
 * confirmation or failure dialog. The nested callback gives the success dialog's positive button
 * one shared action that does nothing.
 */
package app.catalog.ui

import androidx.lifecycle.Transformations
import app.net.model.ApiResponse2.Status2
import app.network.request.StorePointRequest
import app.ui.dialog.AlertDialogs
import app.util.dismissLoadingDialog
import app.util.showDialogWithDefaults
import app.util.showInfoDialog
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.catalog.CatalogOrderActivity

class OrderBuzzSendHandler(private val activity: CatalogOrderActivity) : (String) -> Unit {
    override fun invoke(message: String) {
        // Every "P" in the point id is removed before sending. A null point id skips the request
        // and shows no dialog.
        activity.QR_CATALOG.pointId?.replace("P", "")?.let {
            val reqBuzz = StorePointRequest(
                it,
                activity.resCatalog.storeId.toString(),
                activity.resCatalog.merchantId.toString(),
                message
            )
            // switchMap starts a new requestBuzz each time _vm.qrCatalog emits. It reuses the same
            // reqBuzz, so only the qr argument changes between requests.
            val buzzResult = Transformations.switchMap(activity._vm.qrCatalog) { qr ->
                CatalogViewModel.requestBuzz(activity._vm, reqBuzz, qr)
            }
            buzzResult.observe(activity) buzz@{
                // A null response or any other status falls to the empty else branch and is
                // ignored.
                when (it?.status) {
                    Status2.SUCCESS -> {
                        buzzResult.removeObservers(activity)
                        dismissLoadingDialog(activity)
                        AlertDialogs.openDialogWithPositive(
                            AlertDialogs.AlertType.SUCCESS,
                            AlertDialogs.AlertStyle.DEFAULT,
                            activity.getString(R.string.lbl_confirmation),
                            activity.getString(R.string.buzz_success),
                            activity.getString(R.string.lbl_oke),
                            activity.supportFragmentManager,
                            OrderBuzzSuccessCallback.instance
                        )
                    }
                    Status2.LOADING -> {
                        activity.showInfoDialog()
                    }
                    Status2.ERROR -> {
                        // Detaching here stops a later request started by switchMap from showing
                        // another dialog.
                        buzzResult.removeObservers(activity)
                        dismissLoadingDialog(activity)
                        val message: String = activity.getString(R.string.buzz_failed)
                        activity.showDialogWithDefaults("Buzz", message)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Has no state, so all success dialogs share one instance; invoke is empty.
     */
    class OrderBuzzSuccessCallback : () -> Unit {
        override fun invoke() {}
        companion object {
            val instance: OrderBuzzSuccessCallback = OrderBuzzSuccessCallback()
        }
    }
}
