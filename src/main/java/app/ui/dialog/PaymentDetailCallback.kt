/*
 * Receives a string and passes it to the dialog's payWithOneKlik, together with the stored
 * reference, amount, transaction id (empty if null) and msisdn id.
 */
package app.ui.dialog

import app.model.response.MsisdnOneklikResponse
import app.model.response.OneKlikTransaction

class PaymentDetailCallback(
    val dialog: PaymentDialog,
    val reference: String,
    val amount: Double,
    val transaction: OneKlikTransaction,
    val msisdnInfo: MsisdnOneklikResponse,
) : (String) -> Unit {
    override fun invoke(p1: String) {
        dialog.payWithOneKlik(
            reference,
            amount,
            transaction.transactionID.orEmpty(),
            p1,
            msisdnInfo.msisdnid,
        )
    }
}
