/*
 * Sends a cancel request for one sub-order of the activity's current merchant order, then reacts
 * to the result: success reloads the invoice, and error shows an "Oops" dialog with the response
 * message.
 */
package app.invoice.payment

import app.net.model.ApiResponse2
import app.network.request.CancelOrderRequest
import app.network.request.CancelOrdersRequest
import app.network.request.CancelSubOrderRequest
import app.util.showDialogWithDefaults
import net.velrolia.ewallet.ui.invoice.DirectInvoicePaymentActivity

class DirectInvoicePaymentLoader(@JvmField val activity: DirectInvoicePaymentActivity,
                                 @JvmField val invoiceId: String) : () -> Unit {

    override fun invoke() {
        // The request nests one order holding one sub-order keyed by invoiceId, with null as the
        // sub-order's second field.
        val data = activity._vm.cancelOrders(
            CancelOrdersRequest(
            listOf(
            CancelOrderRequest(
            activity.merchantOrderNumber, activity.resInvoiceOrder.transactionType,
            listOf(
            CancelSubOrderRequest(
            invoiceId, null
        )
        )
        )
        )
        )
        )
        // Observation is tied to the activity's lifecycle.
        data.observe(activity) { onPaymentResult(activity, it) }
    }

    companion object {
        /**
         * A null response, or any status other than SUCCESS or ERROR, is ignored.
         */
        fun onPaymentResult(activity: DirectInvoicePaymentActivity, res: ApiResponse2<*>?) {
            var status = res?.status

            if (status === ApiResponse2.Status2.SUCCESS) {
                activity.reloadInvoice()
            } else if (status === ApiResponse2.Status2.ERROR) {
                activity.showDialogWithDefaults("Oops", res!!.message)
            }
        }

    }
}
