/*
 * Runs a card payment from the payment screen and reacts to each status the payment call emits.
 * invoke asks the activity's view model to pay with the stored token and card, and observes the
 * result with the activity as lifecycle owner. handlePaymentResult drives the loading indicator.
 * On success it shows a paid or failed dialog for the "USETOKEN" token, or opens the card redirect
 * screen for any other token.
 */
package app.payment.callbacks

import app.model.Account
import app.model.response.CcRedirectUrl
import app.model.response.ResPaymentCreditCard.PGInsertPaymentRedirectData
import app.net.model.ApiResponse2
import app.ui.dialog.PaymentSuccessDialog2
import app.util.showDialogWithDefaults
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.main.MainActivity
import net.velrolia.ewallet.ui.payment.CCPaymentActivity
import net.velrolia.ewallet.ui.payment.PaymentActivity2

internal class PaymentTokenLambda(
    private val activity: PaymentActivity2,
    private val token: String,
    private val cardInfo: Account
) : (String) -> Unit {
    /**
     * The String argument is unused. The invoice is force-unwrapped, so invoke throws if the
     * activity has no invoice yet. The five leading card fields are sent empty.
     */
    override fun invoke(it: String) {
        activity.paymentViewModel.payWithCard("", "", "", "",
            "", token, cardInfo, activity.invoice!!, activity.storeInfo)
            .observe(activity) { res -> handlePaymentResult(activity, token, res) }
    }

    companion object {
        private fun handlePaymentResult(activity: PaymentActivity2,
                                        token: String,
                                        res: ApiResponse2<CcRedirectUrl>?) {
            when (res?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    activity.setDetailLoading(false)
                    // Only the literal token "USETOKEN" takes the direct-charge path; every other
                    // value goes to the redirect flow below.
                    if (token == "USETOKEN") {
                        activity.run {
                            // Any data status other than "PAID", or null data, shows the failure
                            // dialog. The success dialog force-unwraps the invoice and its
                            // merchant name, and its action returns to the main screen.
                            if (res.data?.status == "PAID") {
                                val title = getString(R.string.lbl_credit_card)
                                PaymentSuccessDialog2.showDialog(
                                    title,
                                    invoice!!.merchantName!!,
                                    invoice!!.totalAmount,
                                    supportFragmentManager
                                ) {
                                    MainActivity.launch(activity)
                                }
                            } else {
                                activity.showDialogWithDefaults(getString(R.string.lbl_something_wrong), "transactions using your credit card failed to process")
                            }
                        }
                    } else {
                        // With null data nothing opens. Only the card token and security code from
                        // the response are forwarded; the other card fields are blank.
                        res.data?.let {
                            CCPaymentActivity.startFromActivity(activity,
                                it.redirectURL,
                                PGInsertPaymentRedirectData(
                                    cardToken = it.redirectData?.cardToken,
                                    cardNo = "",
                                    cardExpiryYear = "",
                                    cardExpiryMonth = "",
                                    cardType = "",
                                    cardSecurityCode = it.redirectData?.cardSecurityCode))
                        }
                    }
                }
                ApiResponse2.Status2.ERROR -> {
                    activity.setDetailLoading(false)
                    activity.showDialogWithDefaults(activity.getString(R.string.lbl_opps_sorry), res.message)
                }
                ApiResponse2.Status2.LOADING -> {
                    activity.setDetailLoading(true)
                }
                else -> {}
            }
        }

    }
}
