/*
 * Sends a buzz message for the scanned point of the catalog screen and shows the outcome as
 * dialogs. Invoking it with a message builds a StorePointRequest from the activity's QR catalog
 * and store. It switch-maps the view model's qrCatalog LiveData into the buzz request and observes
 * the result on the activity. Each status update goes to handleBuzzResult, which picks the dialog
 * to show.
 */
package app.catalog.ui

import app.util.dismissLoadingDialog
import app.net.model.ApiResponse2
import app.net.model.ApiResponse2.Status2 as Status
import app.network.request.StorePointRequest
import app.util.showDialogWithDefaults
import app.util.showInfoDialog
import app.ui.dialog.AlertDialogs
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.catalog.CatalogPosActivity
import androidx.lifecycle.Transformations

class BuzzMessageHandler(private val activity: CatalogPosActivity) :
    Function1<String, Unit> {

    override fun invoke(message: String) {
        val qrCatalog = activity.qrCatalog
        // The request takes the point id with every "P" removed
        val scanId = qrCatalog.pointId?.replace("P", "")
        // When the catalog has no point id, no request is built and the message is dropped without
        // any dialog.
        if (scanId != null) {
            val viewModel = activity.viewModel
            val reqBuzz = StorePointRequest(
                pointId = scanId,
                storeId = activity.qrCatalog.storeId,
                merchantId = activity.store?.merchantId.toString(),
                message = message
            )
            // Nothing is sent until viewModel.qrCatalog holds a value, and each later value starts
            // a new request. A null value makes requestBuzz return EmptyLiveData.empty() instead
            // of calling getBuzz.
            val buzz = Transformations.switchMap(viewModel.qrCatalog) {
                CatalogPosViewModel.requestBuzz(
                    viewModel,
                    reqBuzz,
                    it
                )
            }
            // Each message adds an observer bound to the activity's lifecycle, removed once
            // SUCCESS or ERROR arrives.
            buzz.observe(activity) {
                // The observer is removed before the result is handled, so the final SUCCESS or
                // ERROR is still handled once. LOADING leaves the observer attached.
                if (it?.status == Status.SUCCESS || it?.status == Status.ERROR) buzz.removeObservers(activity)
                handleBuzzResult(activity, it)
            }
        }
    }

    companion object {
        private fun handleBuzzResult(cx: CatalogPosActivity, r: ApiResponse2<*>?) {
            // A null response, or any status other than the three below, shows nothing.
            when (r?.status) {
                Status.SUCCESS -> {
                    dismissLoadingDialog(cx)
                    AlertDialogs.openDialogWithPositive(
                        AlertDialogs.AlertType.SUCCESS,
                        AlertDialogs.AlertStyle.DEFAULT,
                        cx.getString(R.string.lbl_confirmation),
                        cx.getString(R.string.buzz_success),
                        cx.getString(R.string.lbl_oke),
                        cx.supportFragmentManager,
                        DismissCallback
                    )
                }
                Status.LOADING -> showInfoDialog(cx)
                Status.ERROR -> {
                    dismissLoadingDialog(cx)
                    cx.showDialogWithDefaults("Buzz", cx
                            .getString(R.string.buzz_failed))
                }
                else -> {
                }
            }
        }
    }

    /**
     * The success dialog's positive button needs no action beyond closing, so this callback does
     * nothing.
     */
    private object DismissCallback : Function0<Unit> {
        override fun invoke() {
        }
    }
}
