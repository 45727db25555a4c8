/*
 * Pays PaymentActivity2's invoice with the sha256Hex form of the entered PIN and follows the
 * request's status. LOADING and ERROR drive the detail loading state, and ERROR also shows the
 * message. SUCCESS shows the payment success dialog with the store name and total, and its action
 * launches MainActivity.
 */
package app.payment.callbacks

import androidx.lifecycle.Observer
import app.net.model.ApiResponse2
import app.model.Account
import app.util.sha256Hex
import app.util.showDialogWithDefaults
import app.ui.dialog.PaymentSuccessDialog2
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.main.MainActivity
import net.velrolia.ewallet.ui.payment.PaymentActivity2

/**
 * Pays the invoice of PaymentActivity2 and shows the success dialog.
 */
class RedirectPaymentHandler(
    private val activity: PaymentActivity2,
    private val session: Account
) : ((String) -> Unit) {
    override fun invoke(pin: String) {
        val viewModel = activity._vm
        val pin64 = pin.sha256Hex()
        // invoice!! requires the activity's invoice to be set before invoke, and each call adds
        // another observer.
        viewModel.payInvoice(pin64, session, activity.invoice!!, activity.storeInfo)
            .observe(activity, Observer { response ->
                handleRedirectStatus(response)
            })
    }

    private fun handleRedirectStatus(response: ApiResponse2<*>?) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                PaymentActivity2.setDetailLoading(activity, false)
                // storeName is read before run and defaults to an empty string. If the invoice is
                // null by the time SUCCESS arrives, the run block is skipped and no dialog
                // appears.
                val storeName = activity.invoice?.storeName ?: ""
                activity.invoice?.run {
                    val detail = "Saldo Dompet"
                    val info = storeName
                    val amount = totalAmount
                    PaymentSuccessDialog2.showDialog(detail, info, amount, activity.supportFragmentManager) {
                        MainActivity.launch(activity)
                    }
                }
            }
            ApiResponse2.Status2.ERROR -> {
                PaymentActivity2.setDetailLoading(activity, false)
                activity.showDialogWithDefaults(activity.getString(R.string.lbl_opps_sorry), response.message)
            }
            ApiResponse2.Status2.LOADING -> PaymentActivity2.setDetailLoading(activity, true)
            else -> {
            }
        }
    }
}
