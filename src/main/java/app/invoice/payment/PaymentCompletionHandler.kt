/*
 * Completes a OneKlik payment by calling the activity's payWithOtp with the invoice number, the
 * amount, the transaction ID (empty when null), the received string and the payment method's
 * msisdnid.
 */
package app.invoice.payment

import app.model.response.MsisdnOneklikResponse
import app.model.response.OneKlikTransaction
import net.velrolia.ewallet.ui.invoice.DirectInvoicePaymentActivity

class PaymentCompletionHandler(
    private val activity: DirectInvoicePaymentActivity,
    private val invoiceNo: String,
    private val amount: Double,
    private val transaction: OneKlikTransaction,
    private val paymentMethod: MsisdnOneklikResponse,
) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.payWithOtp(invoiceNo, amount, transaction.transactionID ?: "", it,paymentMethod.msisdnid)
    }
}
