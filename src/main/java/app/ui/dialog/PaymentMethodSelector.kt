/*
 * Handles the PIN entered for a wallet payment on a GlobalPaymentDialog and acts as a function
 * from that PIN string to Unit. The PIN goes through sha256Hex into the owner's request together
 * with the wallet method name. The request is then submitted through the owner's payment view
 * model. Each emitted status switches between the pay layout and the progress view. On success the
 * owner logs the transaction and receives the ResPayment through onPaid; on error it logs the
 * failure and shows an error toast.
 */
package app.ui.dialog

import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.util.ViewIds
import app.net.model.ApiResponse2.Status2
import app.model.response.ResPayment
import app.util.getErrorMessage
import app.util.sha256Hex
import app.model.types.PaymentMethod
import es.dmoral.toasty.Toasty
import net.velrolia.ewallet.lib.view.BayarindLoading

class PaymentMethodSelector(
    private val owner: GlobalPaymentDialog
) : (String) -> Unit {
    /**
     * Each call submits again and adds another observer tied to the owner's view lifecycle, so it
     * needs the owner's view to exist.
     */
    override fun invoke(pin: String) {
        owner.request.pin = pin.sha256Hex()
        owner.request.paymentOptionName = PaymentMethod.WALLET.method
        // The observer lives as long as the dialog's view.
        owner.paymentViewModel.submit(owner.request)
            .observe(owner.viewLifecycleOwner) { response ->
                when (response?.status) {
                    Status2.SUCCESS -> {
                        owner.requireView().run {
                            findViewById<SwipeRefreshLayout>(ViewIds.vSwpLayout).visibility = View.VISIBLE
                            findViewById<LinearLayout>(ViewIds.lytPay).visibility = View.VISIBLE
                            findViewById<BayarindLoading>(ViewIds.vProgress).visibility = View.GONE

                            owner.logSuccessTransaction()
                            (response.data as ResPayment?)?.let {
                                owner.onPaid?.invoke(it)
                            }
                        }
                    }
                    // The swipe layout and pay layout stay hidden while the submission is in
                    // flight.
                    Status2.LOADING -> {
                        owner.requireView().run {
                            findViewById<SwipeRefreshLayout>(ViewIds.vSwpLayout).visibility = View.GONE
                            findViewById<LinearLayout>(ViewIds.lytPay).visibility = View.GONE
                            findViewById<BayarindLoading>(ViewIds.vProgress).visibility = View.VISIBLE
                        }
                    }
                    Status2.ERROR -> {
                        owner.requireView().run {
                            findViewById<SwipeRefreshLayout>(ViewIds.vSwpLayout).visibility = View.VISIBLE
                            findViewById<LinearLayout>(ViewIds.lytPay).visibility = View.VISIBLE
                            findViewById<BayarindLoading>(ViewIds.vProgress).visibility = View.GONE

                            owner.logFailedTransaction()
                            // The toast text comes from getErrorMessage on the whole response, not
                            // from a fixed string.
                            Toasty.error(
                                owner.requireContext(), response.getErrorMessage(), Toast.LENGTH_LONG, true
                            ).show()
                        }
                    }
                    else -> {}
                }
            }
    }
}
