/*
 * Handles the PIN entered on the QRIS cashier screen by paying through the method currently
 * selected in the activity. The wallet and credit card paths build an invoice from the activity's
 * amount, service type and scanned QRIS data plus the merchant store. They hash the PIN with
 * SHA-256 and observe the view model's LiveData, passing each result to a static handler on the
 * activity. OneKlik goes through the activity's submitPayment instead, and any other method does
 * nothing.
 */
package app.payment.callbacks

import androidx.lifecycle.Observer
import app.core.SessionManager
import app.util.getCardType
import app.util.getMonthNumber
import app.util.getYear
import app.model.types.PaymentMethod
import app.model.types.PaymentStatus
import app.network.request.ReqGlobalPayment
import app.model.response.InvoiceOrder
import app.model.response.StoreInfo
import app.util.sha256Hex
import app.util.showDialogWithDefaults
import app.payment.support.CardValidator
import java.util.UUID
import net.velrolia.ewallet.ui.payment.QRQRISCashierActivity

class QRISPaymentSubmitAction(private val activity: QRQRISCashierActivity, private val merchantInfo: StoreInfo, private val jsonString: String) : (String) -> Unit {
    override fun invoke(pin: String) {
        // The branch follows the activity's paymentMethod at the moment the PIN is submitted, not
        // when this action was created.
        when (activity.paymentMethod) {
            PaymentMethod.WALLET -> {
                // The balance is checked here before anything is sent; a shortfall only shows a
                // dialog and no request is made.
                if (activity.wallet.balance < activity.amount) {
                    activity.showDialogWithDefaults("Payment", "Balance not enough")
                } else {
                    // Each invoice gets the current time, a fresh random UUID and the status
                    // APPROVED. The phone number fills two fields. If additionalData is null,
                    // toString gives the text "null" for the mobile and bill numbers.
                    val invoiceOrder = InvoiceOrder(
                        "",
                        System.currentTimeMillis(),
                        UUID.randomUUID().toString(),
                        activity.serviceType,
                        null,
                        PaymentStatus.APPROVED,
                        SessionManager.instance.userName,
                        SessionManager.instance.noHp,
                        SessionManager.instance.noHp,
                        activity.amount,
                        null,
                        activity.qrisObject.additionalData?.mobileNumber.toString(),
                        null,
                        activity.qrisObject.additionalData?.billNumber.toString(),
                        merchantInfo.store.storeName,
                        merchantInfo.store.id.toString(),
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        ""
                    )

                    // The PIN is passed on only as its SHA-256 hex digest.
                    val hashedPin = pin.sha256Hex()
                    // The observer is bound to the activity's lifecycle, so results stop arriving
                    // once the activity is destroyed.
                    activity._vmPayment.payWithAccount(
                        hashedPin,
                        activity.wallet,
                        invoiceOrder,
                        merchantInfo,
                        jsonString
                    ).observe(activity, Observer { result ->
                        QRQRISCashierActivity.handleInvoiceStatus(activity, invoiceOrder, result)
                    })
                }
            }
            PaymentMethod.CREDIT_CARD -> {
                val invoiceOrder = InvoiceOrder(
                    "",
                    System.currentTimeMillis(),
                    UUID.randomUUID().toString(),
                    activity.serviceType,
                    null,
                    PaymentStatus.APPROVED,
                    SessionManager.instance.userName,
                    SessionManager.instance.noHp,
                    SessionManager.instance.noHp,
                    activity.amount,
                    null,
                    activity.qrisObject.additionalData?.mobileNumber.toString(),
                    null,
                    activity.qrisObject.additionalData?.billNumber.toString(),
                    merchantInfo.store.storeName,
                    merchantInfo.store.id.toString(),
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    ""
                )

                val hashedPin = pin.sha256Hex()

                // If the selected card has no card name, no request is built and nothing happens.
                activity.creditCardAccount.cardName?.let {
                    val request = ReqGlobalPayment().apply {
                        this.pin = hashedPin
                        // The merchant id is fixed at "1"; the merchant account comes from
                        // merchantInfo.id.
                        merchantId = "1"
                        storeId = invoiceOrder.storeId ?: ""
                        totalAmount = invoiceOrder.totalAmount
                        merchantInfo?.let { userAccount = it.id }
                        storeName = invoiceOrder.storeName
                        invoiceOrder.merchantName?.let { merchantName = it }
                        transactionType = activity.serviceType
                        // All card fields are read from the activity's selected credit card
                        // account. Expiry year and month are both parsed from its expiredDate.
                        cardToken = activity.creditCardAccount.verifyCode
                        cardSecurityCode = activity.creditCardAccount.cvv
                        cardTokenUse = "USETOKEN"
                        cardNo = activity.creditCardAccount.cardNumber
                        cardType = CardValidator.detect(activity.creditCardAccount.cardNumber).name
                        cardName = it
                        cardExpiryYear = activity.creditCardAccount.expiredDate.getYear()
                        cardExpiryMonth = activity.creditCardAccount.expiredDate.getMonthNumber()
                        paymentOptionName = PaymentMethod.CREDIT_CARD.method
                        additionalData = jsonString
                        activity.creditCardAccount.cardName?.let { name -> cardName = name }
                        cardModel = activity.creditCardAccount.cardNumber.getCardType()
                    }
                    activity._vmPayment.requestGlobalPayment(request)
                        .observe(
                            activity,
                            Observer {
                                QRQRISCashierActivity.handleInvoicePayment(
                                    activity,
                                    invoiceOrder,
                                    it
                                )
                            })
                }
            }
            PaymentMethod.ONE_KLIK -> {
                // OneKlik needs an amount of at least 10000: 9999 only shows a dialog, while 10000
                // goes ahead.
                if (activity.amount < 10000) {
                    activity.showDialogWithDefaults("Payment", "Minimum 10.000 for OneKlik")
                } else {
                    // Transaction ID, PIN and msisdn are sent empty here, and a null xcoid becomes
                    // an empty account id.
                    activity.submitPayment(
                        activity.resAccountOneClick.xcoid ?: "",
                        activity.amount,
                        "",
                        "",
                        "",
                        jsonString,
                        merchantInfo.store.storeName,
                        merchantInfo.store.id.toString(),
                        merchantInfo.id.toString())
                }
            }
            else -> {}
        }
    }
}
