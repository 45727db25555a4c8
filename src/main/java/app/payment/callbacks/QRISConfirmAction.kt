/*
 * PIN callback for a OneKlik QRIS payment. It holds the values gathered earlier and, once a PIN is
 * entered, forwards them with that PIN to the activity's submitPayment.
 */
package app.payment.callbacks

import app.model.response.MsisdnOneklikResponse
import app.model.response.OneKlikTransaction
import net.velrolia.ewallet.ui.payment.QRQRISCashierActivity

class QRISConfirmAction(
    private val activity: QRQRISCashierActivity,
    private val accountId: String,
    private val amount: Double,
    private val transaction: OneKlikTransaction,
    private val msisdnAccount: MsisdnOneklikResponse,
    private val jsonString: String,
    private val storeName: String,
    private val storeId: String,
    private val userAccountId: String,
) : (String) -> Unit {
    override fun invoke(pin: String) {
        // A null transaction ID is passed as an empty string.
        activity.submitPayment(
            accountId,
            amount,
            transaction.transactionID ?: "",
            pin,
            msisdnAccount.msisdnid,
            jsonString,
            storeName,
            storeId,
            userAccountId
        )
    }
}
