/*
 * Reacts to a QRIS payment status delivered for QRQRISCashierActivity. PAID shows a success
 * dialog, in a tip variant when the activity's fee is above zero. CANCELLED shows a message.
 * PENDING launches the main screen and shows a message. Every status is logged first, and any
 * other value does nothing more.
 */
package app.payment.callbacks

import android.os.Bundle
import app.model.response.ResPayment
import app.util.showDialogWithDefaults
import app.ui.dialog.PaymentSuccessDialog2
import net.velrolia.ewallet.ui.main.MainActivity
import net.velrolia.ewallet.ui.payment.QRQRISCashierActivity
import timber.log.Timber

/**
 * Handles QRIS payment status updates.
 */
class QrisStatusHandler(
    private val activity: QRQRISCashierActivity
) : ((ResPayment) -> Unit) {
    override fun invoke(transaction: ResPayment) {
        Timber.d(transaction.status)

        when (transaction.status) {
            "PAID" -> {

                // Any exception while converting feeAmount gives a fee of 0.0, so an unconvertible
                // value takes the no-tip branch.
                val fee = try {
                    activity.feeAmount.toDouble()
                } catch (e: Exception) {
                    0.0
                }

                // check tipping
                if(fee>0){
                    // A fee of 2500.0 passes fee > 0, so the dialog is built by hand to carry the
                    // tip and isTip in its arguments. A fee of 0.0 or below uses showDialog
                    // instead.
                    val detail = "Saldo Dompet"
                    val info = activity.qrisObject.merchantName
                    val amount = transaction.totalAmount
                    val fragmentManager = activity.supportFragmentManager
                    val callback = QRISHomeAction(activity)
                    val dialog = PaymentSuccessDialog2()
                    // The tip dialog's callback is a QRISHomeAction for this activity, whereas the
                    // plain branch passes a lambda that launches MainActivity.
                    dialog.callback = callback
                    val bundle = Bundle()
                    bundle.putString("paymentMethod", detail)
                    bundle.putString("merchant", info)
                    bundle.putDouble("total", amount)
                    bundle.putDouble("tip", fee)
                    bundle.putBoolean("isTip", true)
                    dialog.arguments = bundle
                    dialog.show(fragmentManager, "AppDialog")
                }else{
                    val detail = "Saldo Dompet"
                    val info = activity.qrisObject.merchantName
                    val amount = transaction.totalAmount
                    PaymentSuccessDialog2.showDialog(detail, info, amount, activity.supportFragmentManager) {
                        MainActivity.launch(activity)
                    }
                }

            }
            "CANCELLED" -> {
                activity.showDialogWithDefaults("Payment", "Payment Canceled by switcher")
            }
            "PENDING" -> {
                // MainActivity is launched first, and the dialog is then requested on this
                // activity.
                MainActivity.launch(activity)
                activity.showDialogWithDefaults("Payment", "Payment Pending")
            }
            else -> {
            }
        }
    }
}
