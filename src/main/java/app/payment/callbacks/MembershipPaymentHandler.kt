/*
 * Builds a QR cashier payment from PaymentActivity2's invoice and the entered PIN, sends it
 * through the view model and follows its status. On SUCCESS with a transaction number, it stores
 * that number and the store id on the activity as pendingType and pendingValue. It then switches
 * the payment detail loading back on and schedules checkTransactionStatus four seconds later.
 * ERROR shows the message in a dialog.
 */
package app.payment.callbacks

import android.os.Handler
import androidx.lifecycle.Observer
import app.model.membership.MembershipList
import app.net.model.ApiResponse2
import app.model.response.QrCashierPayment
import app.model.response.ResPayment
import app.util.sha256Hex
import app.util.showDialogWithDefaults
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.payment.PaymentActivity2

/**
 * Handles membership payment initiation and schedules a transaction status check in PaymentActivity2.
 */
class MembershipPaymentHandler(
    private val activity: PaymentActivity2,
    private val membershipList: MembershipList
) : ((String) -> Unit) {
    override fun invoke(pin: String) {
        val viewModel = activity._vm
        val invoice = activity.invoice!!
        val storeInfo = activity.storeInfo
        // A missing merchant id falls back to "1", and a missing store id to an empty string.
        val merchantId = invoice.merchantId ?: "1"
        val storeId = invoice.storeId ?: ""
        // storeInfo?.id.toString() yields the text "null" when storeInfo is absent, because
        // toString on a null receiver returns that string.
        val payment = QrCashierPayment(
            merchantId,
            storeId,
            storeInfo?.id.toString(),
            pin.sha256Hex(),
            invoice.storeName,
            invoice.totalAmount
        )
        viewModel.payQrCashier(payment)
            .observe(activity, Observer { status ->
                handleMembershipStatus(status)
            })
    }

    private fun handleMembershipStatus(response: ApiResponse2<*>?) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                // If data is null or has no transaction number, the detail loading stays off and
                // no status check is scheduled.
                PaymentActivity2.setDetailLoading(activity, false)
                (response.data as ResPayment?)?.let { res ->
                    res.transactionNo?.let { id ->
                        activity.setPaymentDetailLoading(true)
                        activity.pendingType = id
                        activity.pendingValue = activity.storeInfo?.id.toString()

                        // The values are copied to locals so the delayed check uses the ones set
                        // here, even if pendingType or pendingValue change during the 4000 ms
                        // delay.
                        val pT = activity.pendingType
                        val pV = activity.pendingValue
                        Handler().postDelayed({
                            PaymentActivity2.checkTransactionStatus(activity, pT, pV)
                        }, 4000)
                    }
                }
            }
            ApiResponse2.Status2.ERROR -> {
                PaymentActivity2.setDetailLoading(activity, false)
                activity.showDialogWithDefaults(activity.getString(R.string.lbl_opps_sorry), response.message)

            }
            ApiResponse2.Status2.LOADING -> {
                PaymentActivity2.setDetailLoading(activity, true)
            }
            else -> {
            }
        }
    }
}
