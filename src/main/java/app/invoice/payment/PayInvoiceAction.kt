/*
 * Takes the entered code and submits the invoice payment through the activity. It passes the
 * invoice number as xcoId, the code as otp and the customer's msisdn id, and sends an empty
 * transaction ID when the transaction has none.
 */
package app.invoice.payment

import app.model.response.MsisdnOneklikResponse
import app.model.response.OneKlikTransaction
import net.velrolia.ewallet.ui.invoice.DetailInvoiceOrderActivity3

class PayInvoiceAction(
    val activity: DetailInvoiceOrderActivity3,
    val invoiceNo: String,
    val amount: Double,
    val transaction: OneKlikTransaction,
    val customer: MsisdnOneklikResponse,
) : (String) -> Unit {

    override fun invoke(pin: String) {
        activity.submitPayment(
            xcoId = invoiceNo,
            amount = amount,
            transactionId = transaction.transactionID ?: "",
            otp = pin,
            mssidnId = customer.msisdnid
        )
    }
}
