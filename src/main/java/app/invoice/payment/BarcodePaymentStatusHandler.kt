/*
 * Handles a payment result for the barcode payment screen. When the status is exactly "PAID", it
 * swaps known method codes for display labels and opens the success dialog with the merchant name,
 * the current amount and an OpenMainAction bound to the activity. Any other status does nothing.
 */
package app.invoice.payment

import androidx.appcompat.widget.AppCompatTextView
import app.util.ViewIds
import app.model.response.ResPayment
import app.model.types.PaymentMethod
import app.ui.dialog.PaymentSuccessDialog2
import net.velrolia.ewallet.ui.invoice.BarcodePaymentActivity

// Shows the success dialog with a readable payment method label once the payment is paid.
class BarcodePaymentStatusHandler(@JvmField val activity: BarcodePaymentActivity) : (ResPayment) -> Unit {

    override fun invoke(resPayment: ResPayment) {
        if (resPayment.status == "PAID") {
            var paymentMethod = resPayment.paymentMethod

            // The chain stops at the first match, and a method code that matches none is shown
            // unchanged as the label.
            if (paymentMethod == PaymentMethod.CREDIT_CARD.method) {
                paymentMethod = "Debit/Credit Card"
            } else if (resPayment.paymentMethod == PaymentMethod.WALLET.method) {
                paymentMethod = "Example Wallet"
            } else if (resPayment.paymentMethod == PaymentMethod.ONE_KLIK.method) {
                paymentMethod = "OneKlik"
            }
            // The merchant name is read from the on-screen text view, so that view must be in the
            // activity's layout when this runs.
            PaymentSuccessDialog2.showDialog(
                paymentMethod,
                activity.findViewById<AppCompatTextView>(ViewIds.vMerchantName).text.toString(),
                BarcodePaymentActivity.currentAmount(activity),
                activity.supportFragmentManager,
                OpenMainAction(activity)
            )
        }
    }

}
