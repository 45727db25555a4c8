/*
 * Callback that ignores its String argument and submits a one-click payment through the activity,
 * using the stored account and invoice.
 */
package app.payment.callbacks

import app.model.response.InvoiceOrder
import app.model.response.ResAccountOneClick
import net.velrolia.ewallet.ui.payment.PaymentActivity2

internal class PaymentSubmitLambda(
    private val activity: PaymentActivity2,
    private val request: ResAccountOneClick,
    private val transaction: InvoiceOrder,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // A null xcoid is sent as an empty string, and the last two arguments are always empty.
        activity.submitOneKlikPayment(request.xcoid ?: "", transaction.totalAmount, transaction.transactionNo, "", "")
    }

}
