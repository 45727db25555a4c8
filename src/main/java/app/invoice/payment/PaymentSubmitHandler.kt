/*
 * Starts payWithOtp from the activity's xcoId, totalAmount and transactionNo, passing empty
 * strings as the last two arguments.
 */
package app.invoice.payment

import net.velrolia.ewallet.ui.invoice.DirectInvoicePaymentActivity

class PaymentSubmitHandler(
    private val activity: DirectInvoicePaymentActivity,
) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.payWithOtp(activity.xcoId, activity.totalAmount, activity.resInvoiceOrder.transactionNo,"","")
    }
}
