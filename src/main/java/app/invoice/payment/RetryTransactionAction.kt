/*
 * Resubmits the activity's current payment with its xcoid, total and transaction number plus two
 * empty strings; the entered string is ignored.
 */
package app.invoice.payment

import net.velrolia.ewallet.ui.invoice.DetailInvoiceOrderActivity3

class RetryTransactionAction(private val activity: DetailInvoiceOrderActivity3) : (String) -> Unit {

    override fun invoke(it: String) {
        activity.submitPayment(
            activity.xcoid,
            activity.totalAmount, activity.invoiceOrder.transactionNo, "", ""
        )
    }
}
