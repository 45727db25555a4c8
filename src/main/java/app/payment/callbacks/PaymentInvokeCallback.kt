/*
 * Forwards the entered PIN to PaymentActivity2.submitOneKlikPayment as the otp, together with the
 * merchant id, amount, transaction id and customer msisdnid. The PIN goes through unchanged, and a
 * missing transaction id becomes an empty string.
 */
package app.payment.callbacks

import app.model.response.MsisdnOneklikResponse
import app.model.response.OneKlikTransaction
import net.velrolia.ewallet.ui.payment.PaymentActivity2

/**
 * Initiates an OneKlik payment via PaymentActivity2 with the entered PIN.
 */
class PaymentInvokeCallback(
    private val activity: PaymentActivity2,
    private val merchantId: String,
    private val amount: Double,
    private val transaction: OneKlikTransaction,
    private val customer: MsisdnOneklikResponse
) : ((String) -> Unit) {
    override fun invoke(pin: String) {
        // Submit payment
        activity.submitOneKlikPayment(
            xcoId = merchantId,
            totalAmount = amount,
            transactionId = transaction.transactionID ?: "",
            otp = pin,
            mssidnId = customer.msisdnid
        )
    }
}
