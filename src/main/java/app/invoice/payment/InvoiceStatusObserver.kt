/*
 * Runs an invoice payment once a pin is entered and reports its progress on the invoice detail
 * screen. invoke builds the payment from the activity's invoice, store, promo and address state
 * and observes the result with the activity as lifecycle owner. It passes each update to
 * onStatusChanged, which shows loading, a success dialog that returns to the main screen, or an
 * error dialog.
 */
package app.invoice.payment

import androidx.lifecycle.LiveData
import app.model.Account
import app.net.model.ApiResponse2
import app.ui.dialog.PaymentSuccessDialog2
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.invoice.DetailInvoiceOrderActivity3
import net.velrolia.ewallet.ui.main.MainActivity
import app.util.sha256Hex
import app.util.showDialogWithDefaults

class InvoiceStatusObserver(
    val activity: DetailInvoiceOrderActivity3,
    val account: Account,
) : (String) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(pin: String) {
        // Each invoke starts a new payment and adds a new observer. The pin goes through sha256Hex
        // before it reaches the view model. The cast is unchecked because buildInvoicePayment
        // returns LiveData<*>?.
        activity.run {
            (_vm.buildInvoicePayment(
                pin = pin.sha256Hex(),
                account = this@InvoiceStatusObserver.account,
                invoice = invoiceOrder,
                selectiondInfo = storeInfo,
                selectedPromo = selectedPromos,
                address = shippingAddress
            ) as LiveData<ApiResponse2<*>>).observe(this) {
                onStatusChanged(this, it)
            }
        }
    }

    companion object {

        fun onStatusChanged(activity: DetailInvoiceOrderActivity3, k: ApiResponse2<*>?) {
            // A null response, or any status other than the three below, leaves the screen
            // unchanged.
            when (k?.status) {
                ApiResponse2.Status2.LOADING -> {
                    activity.showState("loading")
                }
                ApiResponse2.Status2.SUCCESS -> {

                    activity.run {
                        showState("success")
                        var merchantName: String? = invoiceOrder.merchantName
                        // When shipping is required, the success dialog shows the store name
                        // instead of the merchant name.
                        if (shippingRequired) {
                            merchantName = invoiceOrder.storeName
                        }
                        PaymentSuccessDialog2.showDialog(
                            "Kas Paylora",
                            merchantName,
                            totalAmount,
                            supportFragmentManager,
                        ) {
                            // This runs from the dialog's callback and returns the user to the
                            // main screen.
                            MainActivity.launch(this)
                        }
                    }
                }
                // The error branch also sets the "success" state before the dialog. k cannot be
                // null here because its status matched, so the k!! below does not throw, and a
                // null message becomes an empty string.
                ApiResponse2.Status2.ERROR -> {
                    activity.run {
                        showState("success")
                        activity.showDialogWithDefaults(
                                                        title = "${getString(R.string.lbl_opps_sorry)}",
                            message = k!!.message ?: "",
                        )
                    }
                }
                else -> {
                }
            }

        }
    }
}
