/*
 * Sends a cancel request for one suborder of the current order and reacts to the result. On
 * success the activity reloads through reloadFromBroadcast; on error a dialog shows the server
 * message.
 */
package app.invoice.payment

import androidx.lifecycle.Observer
import app.net.model.ApiResponse2
import app.network.request.CancelOrderRequest
import app.network.request.CancelOrdersRequest
import app.network.request.CancelSubOrderRequest
import app.util.showDialogWithDefaults
import net.velrolia.ewallet.ui.invoice.DetailInvoiceOrderActivity

class LoadInvoiceItems(
    private val activity: DetailInvoiceOrderActivity,
    private val itemId: String,
) : () -> Unit {
    override fun invoke() {
        // The request carries one order, identified by orderNumber and the order's
        // transactionType, with a single suborder itemId and items set to null; no dialog or
        // loading state is shown while waiting.
        activity._vm.cancelOrders(
            CancelOrdersRequest(
                orders = listOf(
                    CancelOrderRequest(
                        orderId = activity.orderNumber,
                        transactionType = activity.resOrder.transactionType,
                        suborders = listOf(
                            CancelSubOrderRequest(suborderId = itemId, items = null),
                        ),
                    ),
                ),
            ),
        ).observe(activity, Observer<ApiResponse2<Any>> { k ->
            onItemsLoaded(activity, k)
        })
    }

    companion object {
        private fun onItemsLoaded(
            activity: DetailInvoiceOrderActivity,
            k: ApiResponse2<Any>?,
        ) {
            // LOADING, any other status and a null response are ignored, and k is non-null in the
            // ERROR branch because its status matched.
            when (k?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    activity.reloadFromBroadcast()
                }
                ApiResponse2.Status2.ERROR -> {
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
