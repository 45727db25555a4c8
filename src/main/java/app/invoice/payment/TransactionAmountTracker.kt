/*
 * Submits a one-click payment for the invoice with the activity's xcoId, grand total, transaction
 * number and two empty strings, then writes a debug log.
 */
package app.invoice.payment

import net.velrolia.ewallet.ui.invoice.DetailInvoiceOrderActivity2
import timber.log.Timber

internal class TransactionAmountTracker(val activity: DetailInvoiceOrderActivity2) : (String) -> Unit {
    override fun invoke(input: String) {
        activity.submitOneKlikPayment(
            activity.xcoId,
            activity.grandTotal,
            activity.resInvoiceOrder.transactionNo,
            "",
            ""
        )
        Timber.d("amount")
    }
}
