/*
 * Invoking it opens the payment-method screen for the invoice, passing the activity's store name
 * and grand total.
 */
package app.invoice.payment

import net.velrolia.ewallet.ui.invoice.DetailInvoiceOrderActivity2
import net.velrolia.ewallet.ui.payment.SelectPaymentActivity2

internal class OpenPaymentAction(val activity: DetailInvoiceOrderActivity2) : () -> Unit {
    override fun invoke() {
        SelectPaymentActivity2.start(activity, activity.resInvoiceOrder.storeName, activity.grandTotal)
    }
}
