/*
 * Adapts a OneKlik payment submission to a string callback. When invoked, it calls the dialog's
 * submitOneKlikPayment with the stored source ID, the transaction ID (empty if null), the given
 * value, msisdnInfo's msisdnid and the reference.
 */
package app.ui.dialog

import app.model.response.MsisdnOneklikResponse
import app.model.response.OneKlikTransaction

internal class TransactionCallback(private val dialog: GlobalPaymentDialog,
    private val sourceId: String,
    private val transaction: OneKlikTransaction,
    private val msisdnInfo: MsisdnOneklikResponse,
    private val reference: String) : (String) -> Unit {
  override fun invoke(value: String) {
    dialog.submitOneKlikPayment(sourceId, transaction.transactionID.orEmpty(), value, msisdnInfo.msisdnid, reference)
  }
}
