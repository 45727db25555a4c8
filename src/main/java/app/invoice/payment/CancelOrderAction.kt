/*
 * Cancels one suborder of the shown invoice order. invoke opens the activity's cancel dialog, logs
 * a cancel_order analytics event, sends a cancel request for that single suborder and observes the
 * answer. onCancelResult closes the dialog on success and on error. On success it also clears
 * products, promos and the discount and then refreshes the screen; on error it shows the server
 * message.
 */
package app.invoice.payment

import androidx.lifecycle.Observer
import app.net.model.ApiResponse2
import app.network.request.CancelOrderRequest
import app.network.request.CancelOrdersRequest
import app.network.request.CancelSubOrderRequest
import app.util.showDialogWithDefaults
import net.velrolia.ewallet.ui.invoice.DetailInvoiceOrderActivity2

class CancelOrderAction(
    private val activity: DetailInvoiceOrderActivity2,
    private val itemId: String,
) : () -> Unit {
    override fun invoke() {
        // A failure to show the dialog is caught and ignored, so the analytics event and the
        // cancel request still go out.
        try {
            activity.cancelDialog.show(activity.supportFragmentManager, "CANCEL_ORDER")
        } catch (e: Exception) {
        }
        activity.mFirebaseAnalytics.logEvent("cancel_order", null)
        // The request holds one order, identified by orderNumber and the invoice's
        // transactionType, with one suborder set to itemId and items set to null.
        activity._vm.cancelOrders(
            CancelOrdersRequest(
                orders =
                    listOf(
                        CancelOrderRequest(
                            orderId = activity.orderNumber,
                            transactionType = activity.resInvoiceOrder.transactionType,
                            suborders =
                                listOf(
                                    CancelSubOrderRequest(suborderId = itemId, items = null),
                                ),
                        ),
                    ),
            ),
        ).observe(activity, Observer<ApiResponse2<Any>> { k ->
            onCancelResult(activity, k)
        })
    }

    companion object {
        private fun onCancelResult(
            activity: DetailInvoiceOrderActivity2,
            k: ApiResponse2<Any>?,
        ) {
            when (k?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    try {
                        activity.cancelDialog.dismiss()
                    } catch (e: Exception) {
                    }
                    // These fields are all reset, and refreshTaxPending is set to true, before
                    // refreshData runs.
                    activity._vm.products = ArrayList()
                    activity.showPromoList(emptyList())
                    activity.promoDiscount = 0.0
                    activity.refreshTaxPending = true
                    activity.refreshData()
                }

                ApiResponse2.Status2.ERROR -> {
                    try {
                        activity.cancelDialog.dismiss()
                    } catch (e: Exception) {
                    }
                    // k is non-null here because its status matched ERROR.
                    activity.showDialogWithDefaults(
                        title = "Oops",
                        message = k.message,
                    )
                }

                else -> {
                }
            }
        }
    }
}
