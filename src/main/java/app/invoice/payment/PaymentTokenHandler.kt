/*
 * Submits a card payment built from a card token and an account, then routes the result. invoke
 * asks the view model for a card payment whose card fields are empty strings and which carries the
 * token plus the activity's invoice, store info and selected promos, then observes it.
 * onPaymentResult maps LOADING and the end states onto showState. On success with the literal
 * USETOKEN token it shows a paid dialog; with any other token it opens the card payment page using
 * the returned redirect data.
 */
package app.invoice.payment

import androidx.lifecycle.Observer
import app.model.Account
import app.model.response.CcRedirectUrl
import app.model.response.ResPaymentCreditCard
import app.net.model.ApiResponse2
import app.ui.dialog.PaymentSuccessDialog2
import app.util.showDialogWithDefaults
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.invoice.DirectInvoicePaymentActivity
import net.velrolia.ewallet.ui.main.MainActivity
import net.velrolia.ewallet.ui.payment.CCPaymentActivity

class PaymentTokenHandler(
    private val activity: DirectInvoicePaymentActivity,
    private val token: String,
    private val account: Account,
) : (String) -> Unit {
    override fun invoke(it: String) {
        val data = activity._vm.buildCardPayment(
            pin = "",
            cardName = "",
            cardNumber = "",
            expYear = "",
            expMonth = "",
            tokenisasi = token,
            account = account,
            invoice = activity.resInvoiceOrder,
            selectiondInfo = activity.storeInfo,
            selectedPromo = activity.selectedPromos,
        )

        // Observed with the activity as lifecycle owner, so results stop arriving once the
        // activity is destroyed.
        data.observe(activity, Observer<ApiResponse2<CcRedirectUrl>> { k ->
            onPaymentResult(activity, token, k)

        })
    }
    companion object {
        private fun onPaymentResult(
            activity: DirectInvoicePaymentActivity,
            tokenisasi: String,
            k: ApiResponse2<CcRedirectUrl>?,
        ) {
            when (k?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    // showState is given success for both SUCCESS and ERROR, and loading only for
                    // LOADING.
                    activity.showState("success")
                    if (tokenisasi == "USETOKEN") {
                        val data = k.data
                        // Only a status of PAID counts as paid; any other status, or missing data,
                        // shows the failure dialog instead.
                        if (data?.status == "PAID"){
                            //open success page
                            val title = "${activity.resInvoiceOrder.merchantName}"
                            val store = activity.resInvoiceOrder.storeName
                            // The dialog title is the store name, or the merchant name when the
                            // store name is null or empty, and the dialog's callback launches
                            // MainActivity.
                            PaymentSuccessDialog2.showDialog(
                                "Debit/Credit Card",
                                if (!store.isNullOrEmpty()){store}else{title},
                                activity.totalAmount,
                                activity.supportFragmentManager,
                            ){
                                MainActivity.launch(activity)
                            }
                        }else{
                            //error
                            activity.showDialogWithDefaults(
                                title = activity.getString(R.string.lbl_something_wrong),
                                message = "transactions using your credit card failed to process"
                            )
                        }
                    } else {
                        val data = k.data
                        // With no data nothing opens; the redirect data gets the card token and
                        // card security code, and its other four fields are empty strings.
                        data?.let {
                            CCPaymentActivity.startFromActivity(
                                activity,
                                it.redirectURL,
                                ResPaymentCreditCard.PGInsertPaymentRedirectData(
                                    it.redirectData?.cardToken,
                                    "",
                                    "",
                                    "",
                                    "",
                                    it.redirectData?.cardSecurityCode
                                )
                            )
                        }
                    }
                }
                ApiResponse2.Status2.ERROR -> {
                    activity.showState("success")
                    activity.showDialogWithDefaults(
                        title = activity.getString(R.string.lbl_opps_sorry),
                        message = k.message
                    )
                }
                ApiResponse2.Status2.LOADING -> {
                    activity.showState("loading")
                }
                else -> {}
            }
        }
    }
}
