/*
 * Submits a PPOB payment paid from the wallet once a string is entered, and turns the resulting
 * status updates into screen changes. invoke hashes the entered string and sends it with each
 * field of the dialog's reqPaymentPpob plus the reference. It then observes the returned live data
 * with the dialog as lifecycle owner. onPaymentStatus switches between the progress view and the
 * pay and swipe layouts. A PAID result opens a success or status dialog and logs success. An error
 * shows a toast, logs the failure, calls errorCallback and dismisses the dialog.
 */
package app.ui.dialog

import timber.log.Timber
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.model.response.PaymentPpob
import app.model.types.PaymentMethod
import app.net.model.ApiResponse2
import app.util.ViewIds
import app.util.getErrorMessage
import app.util.sha256Hex
import es.dmoral.toasty.Toasty
import net.velrolia.ewallet.lib.view.BayarindLoading

class PaymentInquiryAction(
    val dialog: PaymentDialog,
    val reference: String,
) : (String) -> Unit {
    override fun invoke(p1: String) {
        // p1 is passed through sha256Hex, so this call does not send the raw string.
        dialog._vmPpob.paymentPpob(
            p1.sha256Hex(),
            PaymentMethod.WALLET.method,
            dialog.reqPaymentPpob.idpel,
            dialog.reqPaymentPpob.kode_produk,
            dialog.reqPaymentPpob.namaProduk,
            dialog.reqPaymentPpob.amount,
            dialog.reqPaymentPpob.totalAmount,
            dialog.reqPaymentPpob.adminFee,
            dialog.reqPaymentPpob.ref2,
            dialog.reqPaymentPpob.ppobType,
            dialog.reqPaymentPpob.periode,
            dialog.reqPaymentPpob.no_hp,
            reference,
            dialog.reqPaymentPpob.provider,
            dialog.reqPaymentPpob.idpel2,
            dialog.reqPaymentPpob.plnProductCode,
        ).observe(dialog, Observer { onPaymentStatus(dialog, it) })
    }

    companion object {
        /**
         * Kept in the companion so it depends only on its arguments; it reads views through
         * requireView, so the dialog's view must exist when it runs.
         */
        fun onPaymentStatus(dialog: PaymentDialog, response: ApiResponse2<*>?) {
            when (response?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    dialog.requireView().findViewById<BayarindLoading>(ViewIds.vProgress).visibility = View.GONE
                    dialog.requireView().findViewById<LinearLayout>(ViewIds.lytPay).visibility = View.VISIBLE
                    dialog.requireView().findViewById<SwipeRefreshLayout>(ViewIds.vSwpLayout).visibility =
                        View.VISIBLE
                    // A null data value, or a status other than PAID, ends here with the pay views
                    // shown and no follow-up dialog or log.
                    val result = response!!.data as PaymentPpob?
                    if (result != null) {
                        if (result.status == "PAID") {
                            // The payment form is hidden only after a PAID result, just before the
                            // next dialog is shown.
                            dialog.requireView().findViewById<ConstraintLayout>(ViewIds.layoutPayment).visibility =
                                View.GONE
                            // A missing campaign text is passed on as an empty string.
                            val textCampign = result.textCampign ?: ""

                            // PBB and RESIDENTIAL go to PaymentStatusDialog, which also
                            // takes the payment method. Every other product uses PaymentSuccessDialog.
                            if (dialog.reqPaymentPpob.namaProduk == "PBB" || dialog.reqPaymentPpob.namaProduk == "RESIDENTIAL") {
                                PaymentStatusDialog.show(
                                    dialog.childFragmentManager,
                                    textCampign,
                                    PaymentMethod.WALLET.method,
                                    result.transactionNo,
                                    dialog.icon,
                                    result.token,
                                    result.transactionDate,
                                    dialog.reqPaymentPpob,
                                    dialog.customerName,
                                    dialog.favoriteOn
                                )
                            } else {
                                PaymentSuccessDialog.newInstance(
                                    dialog.childFragmentManager,
                                    textCampign,
                                    result.transactionNo,
                                    dialog.icon,
                                    result.token,
                                    result.transactionDate,
                                    dialog.reqPaymentPpob,
                                    dialog.customerName,
                                    dialog.favoriteOn
                                )
                            }

                            // Success is logged once per PAID update, after the follow-up dialog
                            // is requested.
                            dialog.logSuccessTransaction()
                        }
                    }
                }

                ApiResponse2.Status2.LOADING -> {
                    dialog.requireView().findViewById<BayarindLoading>(ViewIds.vProgress).visibility = View.VISIBLE
                    dialog.requireView().findViewById<LinearLayout>(ViewIds.lytPay).visibility = View.GONE
                    dialog.requireView().findViewById<SwipeRefreshLayout>(ViewIds.vSwpLayout).visibility =
                        View.GONE
                }

                ApiResponse2.Status2.ERROR -> {
                    dialog.requireView().findViewById<BayarindLoading>(ViewIds.vProgress).visibility = View.GONE
                    dialog.requireView().findViewById<LinearLayout>(ViewIds.lytPay).visibility = View.VISIBLE
                    dialog.requireView().findViewById<SwipeRefreshLayout>(ViewIds.vSwpLayout).visibility =
                        View.VISIBLE
                    // The raw message goes to the log and to errorCallback, while the toast shows
                    // the text from getErrorMessage.
                    val message = response!!.message
                    Timber.d("ERROR $message")
                    Toasty.error(
                        dialog.requireContext(), response.getErrorMessage(), Toast.LENGTH_LONG, true
                    ).show()
                    dialog.logFailedTransaction()
                    dialog.errorCallback?.invoke(response.message)
                    // Dismissing comes last, after the toast has used requireContext and the
                    // callback has run.
                    dialog.dismiss()
                }
                else -> {}
            }
        }
    }
}
