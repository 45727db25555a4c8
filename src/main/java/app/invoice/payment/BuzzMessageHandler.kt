/*
 * Sends a buzz message for the current order's point, store and merchant through the view model's
 * repository, and turns the returned LiveData states into dialogs. invoke builds a
 * StorePointRequest from the activity's order data and observes the result with the activity as
 * lifecycle owner. onBuzzResult then shows the info dialog while loading. On success or error it
 * first dismisses the loading dialog and then shows the outcome.
 */
package app.invoice.payment

import app.net.model.ApiResponse2
import app.network.request.StorePointRequest
import app.ui.dialog.AlertDialogs
import app.util.dismissLoadingDialog
import app.util.showDialogWithDefaults
import app.util.showInfoDialog
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.invoice.DetailInvoiceOrderActivity
import timber.log.Timber

class BuzzMessageHandler(
    private val activity: DetailInvoiceOrderActivity,
) : (String) -> Unit {
    override fun invoke(message: String) {
        // Every P is removed, not only a leading one, so a pointId of P12 becomes 12.
        val pointId = activity.resPosOrder.pointId.replace("P", "")
        Timber.d("pointId ${pointId} storeId ${activity.resOrder.storeId} merchantId ${activity.resOrder.merchantId} message ${message}")
        // A null storeId is sent as an empty string, and merchantId is turned into text through a
        // string template.
        activity._vm.repository.getBuzz(
            StorePointRequest(
                pointId,
                activity.resOrder.storeId ?: "",
                "${activity.resOrder.merchantId}",
                message,
            ),
        ).observe(activity) { k ->
            onBuzzResult(activity, k)
        }
    }

    /**
     * Callback for the success dialog's positive button; its invoke body is empty, so pressing OK
     * runs no further action.
     */
    object NoOpAction3 : () -> Unit {
        override fun invoke() {
        }
    }

    companion object {
        private fun onBuzzResult(
            activity: DetailInvoiceOrderActivity,
            k: ApiResponse2<String>?,
        ) {
            Timber.d("oke $k")
            when (k?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    activity.dismissLoadingDialog()
                    AlertDialogs.openDialogWithPositive(
                        AlertDialogs.AlertType.SUCCESS,
                        AlertDialogs.AlertStyle.DEFAULT,
                        activity.getString(R.string.lbl_confirmation),
                        activity.getString(R.string.buzz_success),
                        activity.getString(R.string.lbl_oke),
                        activity.supportFragmentManager,
                        NoOpAction3,
                    )
                }
                ApiResponse2.Status2.ERROR -> {
                    activity.dismissLoadingDialog()
                    activity.showDialogWithDefaults(
                        title = "Buzz",
                        message = activity.getString(R.string.buzz_failed),
                    )
                }
                ApiResponse2.Status2.LOADING -> {
                    activity.showInfoDialog()
                }

                // A null response or a null status shows nothing and leaves any open dialog as it
                // is.
                null -> {}
                else -> {
                }
            }
        }
    }
}
