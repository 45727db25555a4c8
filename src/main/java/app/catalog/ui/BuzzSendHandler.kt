/*
 * Sends a buzz message to the store point read from the activity's QR catalog and reports the
 * outcome in dialogs. invoke builds a StorePointRequest from that point id, the catalog's store
 * and merchant ids and the message, then observes the request's LiveData with the activity as
 * lifecycle owner. A LOADING status shows the info dialog. SUCCESS or ERROR detaches the observer,
 * dismisses the loading dialog and shows a success or failure dialog. The nested callback gives
 * the success dialog's positive button one shared action that does nothing.
 */
package app.catalog.ui

import androidx.lifecycle.Transformations
import app.model.Catalog
import app.net.model.ApiResponse2.Status2
import app.network.request.StorePointRequest
import app.ui.dialog.AlertDialogs
import app.util.dismissLoadingDialog
import app.util.showDialogWithDefaults
import app.util.showInfoDialog
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.catalog.CatalogActivity
import timber.log.Timber

class BuzzSendHandler(private val activity: CatalogActivity, private val catalog: Catalog) : (String) -> Unit {
    override fun invoke(message: String) {
        Timber.d(activity.qrCatalog.pointId.toString())
        Timber.d(activity.qrCatalog.toString())
        // Every "P" is removed from the point id, so "P123" becomes "123". With a null point id
        // nothing is requested and no dialog appears.
        activity.qrCatalog.pointId?.replace("P", "")?.let {
            val reqBuzz = StorePointRequest(
                it,
                catalog.storeId.toString(),
                catalog.merchantId.toString(),
                message
            )
            // switchMap starts a new requestBuzz for each qrCatalog emission. The result is
            // observed with the activity as lifecycle owner until SUCCESS or ERROR arrives.
            val buzzResult = Transformations.switchMap(activity.viewModel.qrCatalog) { qr ->
                CatalogViewModel.requestBuzz(activity.viewModel, reqBuzz, qr)
            }
            buzzResult.observe(activity) buzz@{
                // A null response or any status other than these three reaches the empty else
                // branch and is ignored.
                when (it?.status) {
                    Status2.SUCCESS -> {
                        // Detaching before showing the dialog means a later qrCatalog emission,
                        // which would start another requestBuzz through switchMap, can no longer
                        // open a second dialog.
                        buzzResult.removeObservers(activity)
                        dismissLoadingDialog(activity)
                        AlertDialogs.openDialogWithPositive(
                            AlertDialogs.AlertType.SUCCESS,
                            AlertDialogs.AlertStyle.DEFAULT,
                            activity.getString(R.string.lbl_confirmation),
                            activity.getString(R.string.buzz_success),
                            activity.getString(R.string.lbl_oke),
                            activity.supportFragmentManager,
                            BuzzSuccessCallback.instance
                        )
                    }
                    Status2.LOADING -> {
                        activity.showInfoDialog()
                    }
                    Status2.ERROR -> {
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
     * Has no state, so one shared instance is enough; its empty invoke adds no work when the
     * positive button is pressed.
     */
    class BuzzSuccessCallback : () -> Unit {
        override fun invoke() {}
        companion object {
            val instance: BuzzSuccessCallback = BuzzSuccessCallback()
        }
    }
}
