/*
 * Cancels a single sub-order, named by the given reference, within the activity's invoice and
 * reports the outcome. Success calls onOrderBroadcast, an error shows an "Oops" dialog with the
 * response message, and loading or a null response does nothing.
 */
package app.invoice.payment

import app.net.model.ApiResponse2
import app.network.request.CancelOrderRequest
import app.network.request.CancelOrdersRequest
import app.network.request.CancelSubOrderRequest
import app.util.showDialogWithDefaults
import net.velrolia.ewallet.ui.invoice.DetailInvoiceOrderActivity3

class TransactionStatusLoader(
    private val activity: DetailInvoiceOrderActivity3,
    private val reference: String
) : () -> Unit {

    override fun invoke() {
        activity._vm.cancelOrders(
            CancelOrdersRequest(
                listOf(
                    CancelOrderRequest(
                        activity.invoiceNumber, activity.invoiceOrder.transactionType,
                        listOf(CancelSubOrderRequest(reference, null))
                    )
                )
            )
        ).observe(activity) { activity.handleResult(it) }
    }

    companion object {
        private fun DetailInvoiceOrderActivity3.handleResult(k: ApiResponse2<*>?) {
            when (k?.status) {
                ApiResponse2.Status2.SUCCESS -> onOrderBroadcast()
                ApiResponse2.Status2.ERROR -> showDialogWithDefaults(
                    title = "Oops", message = k?.message ?: ""
                )
                else -> {}
            }
        }
    }
}
