/*
 * Builds a ReqGlobalPayment from the activity's invoice, delivery data, chosen method and promos,
 * sends it through the view model and observes the response. handleResult turns each status into
 * UI: a loading state, a success dialog leading to MainActivity when the payment is PAID, or an
 * error dialog. It logs success or failure wherever the outcome is known.
 */
package app.invoice.payment

import app.net.model.ApiResponse2
import app.network.request.ReqGlobalPayment
import app.model.response.ResPayment
import app.util.sha256Hex
import app.util.showDialogWithDefaults
import app.model.types.PaymentMethod
import app.model.types.PaymentStatus
import app.ui.dialog.PaymentSuccessDialog2
import com.google.gson.Gson
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.invoice.DetailInvoiceOrderActivity2
import net.velrolia.ewallet.ui.main.MainActivity

/**
 * Builds and sends a wallet (or pay-later) payment for the current invoice. enteredPin never goes
 * out as is; only its SHA-256 hex digest is put in pin.
 */
class WalletPaymentStarter(
    private val activity: DetailInvoiceOrderActivity2,
    private val enteredPin: String
) : () -> Unit {

    override fun invoke() {
        val additionalData = Gson().toJson(activity.reqDelivery)
        val request = ReqGlobalPayment().apply {
            deliveryAditionalData = additionalData
            merchantId = activity.resInvoiceOrder.merchantId
            merchantTransactionNumber = activity.resInvoiceOrder.merchantTransactionNumber
            // When no method has been chosen, the wallet option name is sent.
            paymentOptionName = (activity.paymentMethod ?: PaymentMethod.WALLET).method
            pin = enteredPin.sha256Hex()
            selectedPromo = activity.selectedPromos
            transactionType = activity.resInvoiceOrder.transactionType
            // newVersion is set only when the point id is exactly "0"; otherwise the request keeps
            // its default.
            if (activity.resPosOrder.pointId == "0") {
                newVersion = true
            }
        }
        val response = activity._vm.requestGlobalPayment(request)
        response.observe(activity) { activity.handleResult(it) }
    }

    companion object {
        private fun DetailInvoiceOrderActivity2.handleResult(k: ApiResponse2<ResPayment>?) {
            when (k?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    showState("success")
                    // Matching SUCCESS means k is non-null, so no safe call is needed. A null
                    // payload ends handling after showState("success"), with no dialog.
                    val data = k.data
                    if (data != null) {
                        // Only the PAID status counts as paid; any other status is logged as
                        // failed and gets the generic error dialog.
                        when (data.status) {
                            PaymentStatus.PAID.status -> {
                                logSuccessTransaction()
                                val merchantName = resInvoiceOrder.merchantName
                                // Shipped orders name the store in the dialog; all others name the
                                // merchant.
                                val outletName = if (shippingRequired) {
                                    resInvoiceOrder.storeName
                                } else {
                                    merchantName
                                }
                                PaymentSuccessDialog2.showDialog(
                                    paymentMethod = "Example Wallet",
                                    merchant = outletName,
                                    total = grandTotal,
                                    fm = supportFragmentManager,
                                ) {
                                    MainActivity.launch(this)
                                }
                            }
                            else -> {
                                logFailedTransaction()
                                showDialogWithDefaults(
                                    title = getString(R.string.lbl_opps_sorry),
                                    message = getString(R.string.lbl_something_wrong),
                                )
                            }
                        }
                    }
                }
                ApiResponse2.Status2.LOADING -> showState("loading")
                ApiResponse2.Status2.ERROR -> {
                    // Errors are logged as failed before the state is reset and the dialog is
                    // shown.
                    logFailedTransaction()
                    showState("success")
                    var message = k?.message
                    // Code "999" replaces the response's message with the generic text, and a null
                    // message leaves the dialog body empty.
                    if (k?.code == "999") {
                        message = getString(R.string.lbl_something_wrong)
                    }
                    showDialogWithDefaults(
                        title = getString(R.string.lbl_opps_sorry),
                        message = message ?: ""
                    )
                }
                else -> {}
            }
        }
    }
}
