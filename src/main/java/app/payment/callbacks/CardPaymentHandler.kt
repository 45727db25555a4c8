/*
 * Starts a card payment for PaymentActivity's invoice when called with the entered PIN, then
 * reacts to each status the request emits. LOADING switches the loading state on. ERROR switches
 * it off and shows the message in a dialog. SUCCESS switches it off and opens CCPaymentActivity at
 * the returned redirect URL. The activity's invoice must be set before invoke runs.
 */
package app.payment.callbacks

import androidx.lifecycle.Observer
import app.net.model.ApiResponse2
import app.model.response.CcRedirectUrl
import app.model.response.ResPaymentCreditCard.PGInsertPaymentRedirectData
import app.model.Account
import app.util.sha256Hex
import app.util.showDialogWithDefaults
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.payment.CCPaymentActivity
import net.velrolia.ewallet.ui.payment.PaymentActivity

/**
 * Handles a credit card payment via PaymentActivity.
 */
class CardPaymentHandler(
    private val activity: PaymentActivity,
    private val session: Account
) : ((String) -> Unit) {
    override fun invoke(pin: String) {
        val viewModel = activity._vm
        val pin64 = pin.sha256Hex()
        // Only the sha256Hex form of the PIN reaches the view model; the literal USETOKEN and four
        // empty strings fill the other arguments, and invoice!! throws if the activity has no
        // invoice yet.
        viewModel.payWithCard(pin64, "", "", "", "","USETOKEN",
                session,
                activity.invoice!!, activity.storeInfo)
                .observe(activity, Observer { response ->
                    handleCardStatus(response)
                })
    }

    /**
     * A null response, or any status other than the three handled, falls to the empty else branch
     * and changes nothing.
     */
    private fun handleCardStatus(response: ApiResponse2<*>?) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                PaymentActivity.setLoadingState(activity, false)
                // If data is null, the loading state is still cleared but no screen opens.
                val data = response.data as CcRedirectUrl?

                data?.let {redirect->
                    val token = redirect.redirectData?.cardToken
                    // Token and security code may be null and are forwarded as they are.
                    val code = redirect.redirectData?.cardSecurityCode
                    CCPaymentActivity.startFromActivity(activity, redirect.redirectURL,
                            PGInsertPaymentRedirectData(token, "", "",
                                    "", "",
                                    code))
                }

            }
            ApiResponse2.Status2.ERROR -> {
                PaymentActivity.setLoadingState(activity, false)
                activity.showDialogWithDefaults(activity.getString(R.string.lbl_opps), response.message)
            }
            ApiResponse2.Status2.LOADING -> PaymentActivity.setLoadingState(activity, true)
            else -> {
            }
        }
    }
}
