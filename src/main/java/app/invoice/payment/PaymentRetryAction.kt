/*
 * Resubmits a OneKlik payment from the stored reference, amount, transaction and customer data.
 * The only caller input is the entered string, sent as the fourth argument, and a null
 * transactionID goes out as an empty string.
 */
package app.invoice.payment

import app.model.response.MsisdnOneklikResponse
import app.model.response.OneKlikTransaction
import net.velrolia.ewallet.ui.invoice.DetailInvoiceOrderActivity2
import timber.log.Timber

class PaymentRetryAction(
    private val amount: Double,
    private val activity: DetailInvoiceOrderActivity2,
    private val reference: String,
    private val transaction: OneKlikTransaction,
    private val customerInfo: MsisdnOneklikResponse
) : (String) -> Unit {

    override fun invoke(it: String) {
        Timber.d("DEVICE_ID_IS_DIFFERENT$amount")
        activity.submitOneKlikPayment(
            reference,
            amount,
            transaction.transactionID ?: "",
            it,
            customerInfo.msisdnid
        )
    }
}
