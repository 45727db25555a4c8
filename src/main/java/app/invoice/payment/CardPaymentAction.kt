/*
 * Builds a card payment request from the invoice detail screen's state and the stored card
 * account, then sends it through the screen's view model. It observes the returned LiveData with
 * the activity as lifecycle owner. handleCardPaymentResult turns each emitted status into UI: a
 * loading state, a redirect to the card page, a success dialog or an error dialog.
 */
package app.invoice.payment

import androidx.lifecycle.Observer
import app.core.SessionManager
import app.util.getCardType
import app.util.getErrorMessage
import app.util.getMonthNumber
import app.util.getYear
import app.ui.dialog.PaymentSuccessDialog2
import app.net.model.ApiResponse2
import app.network.request.ReqGlobalPayment
import app.model.response.ResPayment
import app.model.response.ResPaymentCreditCard
import app.util.sha256Hex
import app.util.showDialogWithDefaults
import app.payment.support.CardValidator
import app.model.types.PaymentMethod
import com.google.gson.Gson
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.invoice.DetailInvoiceOrderActivity2
import net.velrolia.ewallet.ui.main.MainActivity
import net.velrolia.ewallet.ui.payment.CCPaymentActivity

/**
 * Pays the invoice with the stored card account. The entered PIN is hashed before it is sent.
 */
internal class CardPaymentAction(
    val activity: DetailInvoiceOrderActivity2,
    val enteredPin: String
) : () -> Unit {
    override fun invoke() {
        // The invoice's total is overwritten with the grand total before the request is built, so
        // the stored invoice matches the amount sent.
        activity.resInvoiceOrder.totalAmount = activity.grandTotal
        // The delivery request is serialised to JSON text and sent as deliveryAditionalData.
        val additionalData = Gson().toJson(activity.reqDelivery)
        // Only a pointId of exactly "0" sets newVersion: "0" gives true, "12" gives false.
        val newVersion = activity.resPosOrder.pointId == "0"
        val request = ReqGlobalPayment().apply {
            pin = enteredPin.sha256Hex()
            merchantId = activity.resInvoiceOrder.merchantId
            // A null storeId is sent as an empty string.
            storeId = activity.resInvoiceOrder.storeId ?: ""
            totalAmount = activity.grandTotal
            // userAccount, merchantName and cardName are set only when their source is non-null,
            // so otherwise they keep the request's default.
            activity.storeInfo?.let {
                userAccount = it.id
            }
            storeName = activity.resInvoiceOrder.storeName
            activity.resInvoiceOrder.merchantName?.let { merchantName = it }
            transactionType = activity.resInvoiceOrder.transactionType
            cardToken = activity.ccAccount.verifyCode
            cardSecurityCode = activity.ccAccount.cvv
            cardTokenUse = "USETOKEN"
            merchantTransactionNumber = activity.resInvoiceOrder.merchantTransactionNumber
            userPhone = SessionManager.instance.noHp
            cardNo = activity.ccAccount.cardNumber
            cardExpiryYear = activity.ccAccount.expiredDate.getYear()
            cardExpiryMonth = activity.ccAccount.expiredDate.getMonthNumber()
            // cardType is the name of CardValidator.detect's result, while cardModel below comes
            // from the getCardType extension; both derive from the same card number.
            cardType = CardValidator.detect(activity.ccAccount.cardNumber).name
            activity.ccAccount.cardName?.let{ cardName = it }
            selectedPromo = activity.selectedPromos
            deliveryAditionalData = additionalData
            this.newVersion = newVersion
            cardModel = activity.ccAccount.cardNumber.getCardType()
            paymentOptionName = PaymentMethod.CREDIT_CARD.method
        }
        activity._vm.requestGlobalPayment(request).observe(activity, Observer {
            handleCardPaymentResult(
                activity,
                it
            )
        })
    }

    companion object {
        fun handleCardPaymentResult(activity: DetailInvoiceOrderActivity2, k: ApiResponse2<ResPayment>?) {
            // A null response or any status not listed falls into the empty else branch and
            // changes nothing.
            when (k?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    activity.showState("success")
                    k?.data?.let { data ->

                        if (data.redirectURL != null && !data.redirectURL.isNullOrBlank()) {
                            // A non-blank redirectURL opens the card page; token and security code
                            // come from the response, the card number from the stored account, and
                            // expiry and type are blank.
                            val pgInsertRedirectData = ResPaymentCreditCard.PGInsertPaymentRedirectData(
                                cardToken = data.redirectData?.cardToken,
                                cardNo = activity.ccAccount.cardNumber,
                                cardExpiryYear = "",
                                cardExpiryMonth = "",
                                cardType = "",
                                cardSecurityCode = data.redirectData?.cardSecurityCode
                            )
                            CCPaymentActivity.startFromActivity(activity, data.redirectURL!!, pgInsertRedirectData)
                        } else {
                            // Only the exact status "PAID" counts as paid; any other value, null
                            // included, is logged as failed and shown as a generic card failure.
                            if (data.status == "PAID") {
                                activity.logSuccessTransaction()

                                var merchant: String? = activity.resInvoiceOrder.merchantName
                                // When shipping is required the dialog names the store instead of
                                // the merchant, e.g. storeName "Store A" replaces merchantName
                                // "Brand B".
                                if ( activity.shippingRequired ){
                                    merchant = activity.resInvoiceOrder.storeName
                                }
                                PaymentSuccessDialog2.showDialog(
                                    "Credit/Debit Card",
                                    merchant,
                                    activity.grandTotal,
                                    activity.supportFragmentManager
                                ) {
                                    MainActivity.launch(activity)
                                }
                            } else {
                                activity.logFailedTransaction()
                                activity.showDialogWithDefaults(
                                    activity.getString(R.string.lbl_something_wrong),
                                    "Transactions using your credit card failed to process"
                                )
                            }
                        }
                    }
                }
                ApiResponse2.Status2.LOADING -> activity.showState("loading")
                ApiResponse2.Status2.ERROR -> {
                    activity.logFailedTransaction()
                    activity.showState("success")
                    // A null error message is shown as an empty body.
                    activity.showDialogWithDefaults(activity.getString(R.string.lbl_opps_sorry), k.getErrorMessage() ?: "")
                }
                else -> {
                }
            }
        }
    }
}
