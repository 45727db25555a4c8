/*
 * Pays an invoice from the given wallet account once a PIN is entered. invoke hashes the PIN and
 * asks the screen's view model to build the payment. It then routes each emitted result to
 * handlePaymentResult while the activity is alive. Unlike the card flow, any SUCCESS status is
 * shown as paid without inspecting response data.
 */
package app.invoice.payment

import androidx.lifecycle.Observer
import app.ui.dialog.PaymentSuccessDialog2
import app.model.Account
import app.net.model.ApiResponse2
import app.util.sha256Hex
import app.util.showDialogWithDefaults
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.invoice.DirectInvoicePaymentActivity
import net.velrolia.ewallet.ui.main.MainActivity

internal class DirectInvoicePaymentStarter(
    val activity: DirectInvoicePaymentActivity,
    val account: Account
) : (String) -> Unit {
    override fun invoke(pin: String) {
        val data = activity._vm.buildInvoicePayment(
            pin = pin.sha256Hex(),
            account = account,
            invoice = activity.resInvoiceOrder,
            selectiondInfo = activity.storeInfo,
            selectedPromo = activity.selectedPromos
        )
        // If the view model returns null, nothing is observed and the user sees no result.
        data?.observe(activity, Observer {
            handlePaymentResult(activity, it as ApiResponse2<*>?)
        })
    }

    companion object {
        fun handlePaymentResult(activity: DirectInvoicePaymentActivity, k: ApiResponse2<*>?) {
            when (k?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    activity.showState("success")

                    var merchant = activity.resInvoiceOrder.merchantName
                    // A non-empty store name replaces the merchant name in the dialog.
                    if (!activity.resInvoiceOrder.storeName.isNullOrEmpty()){
                        merchant = activity.resInvoiceOrder.storeName.toString()
                    }
                    PaymentSuccessDialog2.showDialog("Kas Examplepay", merchant, activity.totalAmount, activity.supportFragmentManager) {
                        MainActivity.launch(activity)
                    }
                }
                ApiResponse2.Status2.LOADING -> activity.showState("loading")
                ApiResponse2.Status2.ERROR -> {
                    activity.showState("success")
                    // A null message is shown as an empty body.
                    activity.showDialogWithDefaults(activity.getString(R.string.lbl_opps_sorry), k?.message ?: "")
                }
                else -> {
                }
            }
        }
    }
}
