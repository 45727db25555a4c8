/*
 * Takes a payment for a QRISObject passed in the intent. onCreate sets up the amount and tip
 * fields, then loadMerchant looks up the merchant through the NNS store call; merchantInfo must be
 * loaded before Next can go on. updateNextButton recomputes amount and feeAmount from the fields
 * on each edit and after a method is chosen. The method picked in SelectPaymentActivity comes back
 * through onActivityResult into paymentMethod and the matching account field. Next then opens a
 * PIN dialog for a wallet QRIS payment, or passes card and OneKlik to QRISPaymentSubmitAction; the
 * handlers below turn each answer into loading, success, OTP or error dialogs.
 */
package net.velrolia.ewallet.ui.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.core.AppExecutors
import app.core.SessionManager
import app.model.CreditCardAccount
import app.model.WalletAccount
import app.model.response.InvoiceOrder
import app.model.response.MsisdnOneklikResponse
import app.model.response.OneKlikTransaction
import app.model.response.ResAccountOneClick
import app.model.response.ResPayment
import app.model.response.ResPaymentCreditCard
import app.model.response.StoreInfo
import app.model.types.OrderType
import app.model.types.PaymentMethod
import app.net.model.ApiResponse
import app.net.model.ApiResponse2
import app.network.api.NetworkOnlyResource
import app.network.request.ReqInquiryQris
import app.network.request.ReqPaymentQRIS
import app.network.request.ReqTopUpOneKlik
import app.payment.callbacks.PaymentViewModel
import app.payment.callbacks.QRISAmountWatcher
import app.payment.callbacks.QRISConfirmAction
import app.payment.callbacks.QRISHomeAction
import app.payment.callbacks.QRISPaymentSubmitAction
import app.payment.callbacks.QRISTipWatcher
import app.payment.callbacks.QrisStatusHandler
import app.payment.support.PointOfInitiation
import app.payment.support.QRISObject
import app.ui.LockScreenActivity
import app.ui.dialog.OneKlikListDialog
import app.ui.dialog.OtpDialog2
import app.ui.dialog.PaymentSuccessDialog2
import app.ui.dialog.PinDialog3
import app.util.ViewIds
import app.util.formatPrice
import app.util.showDialogWithDefaults
import com.google.gson.Gson
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.main.MainActivity

/**
 * Pays a scanned QRIS code: the amount (fixed by a dynamic code, typed for a static one) and the
 * tip the code asks for, then the wallet (QRIS endpoint), a card or OneKlik after the PIN.
 */
class QRQRISCashierActivity : LockScreenActivity() {

    lateinit var qrisObject: QRISObject
    lateinit var paymentViewModel: PaymentViewModel
    /**
     * Only the account field that matches paymentMethod is set, by onActivityResult. Reading one
     * before it is set throws UninitializedPropertyAccessException.
     */
    lateinit var wallet: WalletAccount
    lateinit var creditCardAccount: CreditCardAccount
    lateinit var resAccountOneClick: ResAccountOneClick
    var paymentMethod: PaymentMethod? = null
    /**
     * Parsed from the amount field by updateNextButton after "Rp" and the dots are removed.
     */
    var amount: Double = 0.0
    /**
     * Holds the tip as Double.toString(), so 2500.0 becomes "2500.0". loadMerchant sends it in the
     * inquiry and additionalJson adds it to each payment.
     */
    var feeAmount: String = "0"
    /**
     * Sent as the transaction type of OneKlik payments and of wallet QRIS requests.
     */
    var serviceType: String = OrderType.QR_CASHIER.type
    private var merchantInfo: StoreInfo? = null

    /** The payment view model under the name the QRIS actions use. */
    val _vmPayment: PaymentViewModel get() = paymentViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrqris_cashier)
        paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel::class.java)
        qrisObject = intent.getSerializableExtra("qris") as QRISObject

        val toolbar = findViewById<Toolbar>(R.id.vToolbar)
        toolbar.setNavigationOnClickListener { supportFinishAfterTransition() }
        findViewById<TextView>(R.id.vMerchantName).text = qrisObject.merchantName
        findViewById<TextView>(R.id.vMerchantCity).text = qrisObject.merchantCity

        val amountField = findViewById<AppCompatEditText>(ViewIds.vTransactionAmount)
        // A transaction amount that is missing or not a number counts as 0.
        val fixedAmount = qrisObject.transactionAmount.toDoubleOrNull() ?: 0.0
        // Only a dynamic code with a positive amount locks the field. A static code, or a dynamic
        // one without an amount, gets the watcher, which recomputes on each keystroke.
        if (qrisObject.pointInitiation == PointOfInitiation.DYNAMIC && fixedAmount > 0) {
            amountField.setText(formatPrice(fixedAmount, ""))
            amountField.isEnabled = false
        } else {
            amountField.addTextChangedListener(QRISAmountWatcher(this))
        }
        // Tip: 01 the payer types it, 02 a fixed fee, 03 a percentage of the amount.
        val tipField = findViewById<AppCompatEditText>(ViewIds.vTipAmount)
        // Any other tipType hides the tip row, and updateNextButton then keeps the tip at 0.0.
        findViewById<LinearLayout>(R.id.lytTip).visibility = if (qrisObject.tipType in 1..3) View.VISIBLE else View.GONE
        when (qrisObject.tipType) {
            1 -> tipField.addTextChangedListener(QRISTipWatcher(this))
            2 -> {
                tipField.setText(formatPrice(qrisObject.tipFixed, ""))
                tipField.isEnabled = false
            }
            // A percentage tip is not typed. updateNextButton computes it and writes it into this
            // field.
            3 -> tipField.isEnabled = false
            else -> {
            }
        }

        findViewById<TextView>(R.id.vPaymentMethod).setOnClickListener {
            startActivityForResult(Intent(this, SelectPaymentActivity::class.java), SelectPaymentActivity.getDefaultRequestCode())
        }
        findViewById<AppCompatButton>(R.id.vBtnNext).setOnClickListener { onNextClick() }
        findViewById<AppCompatButton>(R.id.vBtnReload).setOnClickListener { loadMerchant() }
        // Runs before any method is picked, so Next starts disabled. It also sets amount and
        // feeAmount before loadMerchant sends feeAmount.
        updateNextButton(this)
        loadMerchant()
    }

    /** The merchant of the code as the wallet's backend knows it (store, outlet and account ids). */
    private fun loadMerchant() {
        // Only the first domestic merchant entry is used. Without one, the pan and forwarding id
        // are sent empty and the code falls back to the reserved domestic merchant id.
        val domestic = qrisObject.merchantInfoDomestik?.firstOrNull()
        val inquiry = ReqInquiryQris(
            pan = domestic?.pan ?: "",
            feeAmount = feeAmount,
            issuerId = "",
            forwardingId = domestic?.guid ?: "",
            terminalId = qrisObject.additionalData?.terminalLabel ?: "",
            productIndicator = qrisObject.pointInitiation?.value ?: "",
            currencyCode = qrisObject.transactionCurrency,
            merchantType = qrisObject.mcc
        )
        val code = domestic?.id ?: qrisObject.merchantInfoReservedDomestik?.merchantId ?: ""
        val api = paymentViewModel.transactionRepository.transactionService
        // A network-only request observed for this activity's lifecycle. Each Reload builds a new
        // one.
        object : NetworkOnlyResource<StoreInfo, StoreInfo>(AppExecutors.instance) {
            override fun createCall(): LiveData<ApiResponse<StoreInfo>> = api.getNnsStore(code, inquiry)
        }.result.observe(this, Observer { result ->
            when (result?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    showLoading(false)
                    merchantInfo = result.data
                    // When the backend returns a store name, it replaces the name read from the
                    // code.
                    result.data?.store?.storeName?.let { findViewById<TextView>(R.id.vMerchantName).text = it }
                }
                ApiResponse2.Status2.LOADING -> showLoading(true)
                ApiResponse2.Status2.ERROR -> {
                    showLoading(false)
                    findViewById<LinearLayout>(R.id.vInvoice).visibility = View.GONE
                    // On error the invoice is hidden and the error panel with its Reload button is
                    // shown.
                    findViewById<LinearLayout>(R.id.vError).visibility = View.VISIBLE
                }
                else -> {
                }
            }
        })
    }

    private fun showLoading(show: Boolean) {
        findViewById<ProgressBar>(R.id.vProgress).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.vInvoice).visibility = if (show) View.GONE else View.VISIBLE
        // The error panel is cleared only when loading starts. Hiding the spinner leaves the panel
        // as the ERROR branch set it.
        if (show) findViewById<LinearLayout>(R.id.vError).visibility = View.GONE
    }

    /**
     * Instance entry used by the text watchers and by onActivityResult.
     */
    fun updateNextButtonState() = updateNextButton(this)

    /** The additional data sent with a payment: the parsed code and the tip. */
    private fun additionalJson(): String = Gson().toJson(mapOf("qris" to qrisObject, "tip" to feeAmount))

    private fun onNextClick() {
        val store = merchantInfo
        // Nothing can be paid until loadMerchant has succeeded, because the merchant, store and
        // outlet ids come from merchantInfo.
        if (store == null) {
            showDialogWithDefaults("Payment", "Merchant not found")
            return
        }
        val json = additionalJson()
        when (paymentMethod) {
            PaymentMethod.WALLET, PaymentMethod.TOK_TOK_PAY_LATER -> {
                // Only the wallet is checked against its balance: a balance of 40000 with an
                // amount of 50000 stops here. Pay-later skips the check.
                if (paymentMethod == PaymentMethod.WALLET && wallet.balance < amount) {
                    showDialogWithDefaults("Payment", "Balance not enough")
                } else {
                    // The request is filled with the method name, the merchant id, the store id
                    // and the StoreInfo's own id. The second argument is sent empty.
                    val request = ReqPaymentQRIS(
                        (paymentMethod ?: PaymentMethod.WALLET).method, "", store.merchantId, store.store.id.toString(),
                        store.id.toString(), amount, serviceType, json
                    )
                    // The payment is sent only from the PIN callback, so no payment request is
                    // made before the PIN is entered.
                    PinDialog3.show(supportFragmentManager, PinPaymentCallback(request, this), null)
                }
            }
            // Card and OneKlik both go through QRISPaymentSubmitAction after the PIN. It receives
            // the merchant and the JSON.
            PaymentMethod.CREDIT_CARD, PaymentMethod.ONE_KLIK ->
                PinDialog3.show(supportFragmentManager, QRISPaymentSubmitAction(this, store, json), null)
            else -> showDialogWithDefaults("Payment", getString(R.string.lbl_please_select_payment_method))
        }
    }

    fun handleQrisPaymentStatus(handler: QrisStatusHandler, res: ApiResponse2<ResPayment>?) {
        when (res?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                showLoading(false)
                // The handler runs only on a SUCCESS with data. A SUCCESS without data only hides
                // the spinner.
                res.data?.let { handler(it) }
            }
            ApiResponse2.Status2.LOADING -> showLoading(true)
            ApiResponse2.Status2.ERROR -> {
                showLoading(false)
                showDialogWithDefaults(getString(R.string.lbl_opps_sorry), res.message)
            }
            else -> {
            }
        }
    }

    /** OneKlik payment; the answer may ask for an OTP ("411") or a number on a new device. */
    fun submitPayment(
        xcoId: String,
        amount: Double,
        transactionId: String,
        pin: String,
        msisdnId: String,
        json: String,
        storeName: String,
        storeId: String,
        userAccount: String
    ) {
        // The entered PIN or OTP goes in the otp slot. deviceInfo carries the chosen MSISDN id,
        // and the tip travels inside additionalData.
        val request = ReqTopUpOneKlik(
            xcoid = xcoId,
            totalAmount = amount,
            adminFee = 0.0,
            description = "PAYMENT QRIS",
            otp = pin,
            transactionNo = transactionId,
            transactionType = serviceType,
            paymentOptionName = PaymentMethod.ONE_KLIK.method,
            deviceInfo = msisdnId,
            merchantId = merchantInfo?.merchantId ?: "",
            storeId = storeId,
            storeName = storeName,
            additionalData = json
        )
        // Each submit observes a new request. A retry after an OTP calls this method again and
        // observes another new LiveData.
        paymentViewModel.topUp(request).observe(this, Observer { result ->
            onOneKlikResult(result, xcoId, amount, transactionId, msisdnId, json, storeName, storeId, userAccount)
        })
    }

    private fun onOneKlikResult(
        result: ApiResponse2<OneKlikTransaction>?,
        xcoId: String,
        amount: Double,
        transactionId: String,
        msisdnId: String,
        json: String,
        storeName: String,
        storeId: String,
        userAccount: String
    ) {
        when (result?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                showLoading(false)
                val transaction = result.data ?: return
                // On a different device, the user picks one of the returned numbers and OtpDialog2
                // confirms it through QRISConfirmAction. An empty or null list ends in a generic
                // error.
                if (transaction.status == OneKlikTransaction.TransactionStatus.DEVICE_ID_IS_DIFFERENT.status) {
                    val numbers = transaction.msisdnlist
                    if (numbers.isNullOrEmpty()) {
                        showDialogWithDefaults(getString(R.string.lbl_error), getString(R.string.lbl_something_wrong))
                    } else {
                        OneKlikListDialog.showOneKlikList(supportFragmentManager, numbers, { msisdn: MsisdnOneklikResponse ->
                            OtpDialog2.show(
                                supportFragmentManager, true, xcoId, transaction.transactionID ?: "", msisdn.msisdnid ?: "",
                                callback = QRISConfirmAction(this, xcoId, amount, transaction, msisdn, json, storeName, storeId, userAccount)
                            )
                        })
                    }
                } else {
                    // Any other SUCCESS status is shown as paid, with the amount passed in.
                    PaymentSuccessDialog2.showDialog("OneKlik", qrisObject.merchantName, amount, supportFragmentManager, QRISHomeAction(this))
                }
            }
            ApiResponse2.Status2.LOADING -> showLoading(true)
            ApiResponse2.Status2.ERROR -> {
                showLoading(false)
                // On this code the OTP dialog submits again with the OTP in the pin slot and the
                // same other values. Any other error shows the server's message.
                if (result.code == "411") {
                    OtpDialog2.show(supportFragmentManager, false, xcoId, transactionId, msisdnId) { otp ->
                        submitPayment(xcoId, amount, transactionId, otp, msisdnId, json, storeName, storeId, userAccount)
                    }
                } else {
                    showDialogWithDefaults(getString(R.string.lbl_error), result.message)
                }
            }
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with data from the method picker is taken. A cancel keeps the earlier
        // method.
        if (requestCode == SelectPaymentActivity.getDefaultRequestCode() && resultCode == Activity.RESULT_OK && data != null) {
            val method = data.getSerializableExtra("paymentMethod") as PaymentMethod
            when (method) {
                // The account arrives under the same "wallet" key for every method. It is cast to
                // that method's type, so each branch fills a different lateinit field.
                PaymentMethod.WALLET, PaymentMethod.TOK_TOK_PAY_LATER -> wallet = data.getSerializableExtra("wallet") as WalletAccount
                PaymentMethod.CREDIT_CARD -> creditCardAccount = data.getSerializableExtra("wallet") as CreditCardAccount
                PaymentMethod.ONE_KLIK -> resAccountOneClick = data.getSerializableExtra("wallet") as ResAccountOneClick
                else -> {
                }
            }
            // The account is set before paymentMethod, so updatePaymentMethodView reads a field
            // that is already set.
            paymentMethod = method
            updatePaymentMethodView(this, method)
            updateNextButtonState()
        }
    }

    companion object {

        /** Reads amount and tip from the fields and enables Next for a positive amount with a method. */
        fun updateNextButton(activity: QRQRISCashierActivity) {
            // For example, "Rp 50.000" becomes "50000" and then 50000.0. Text that still fails to
            // parse counts as 0.
            val typed = activity.findViewById<AppCompatEditText>(ViewIds.vTransactionAmount).text.toString()
                .replace("Rp", "").replace(".", "").trim()
            activity.amount = typed.toDoubleOrNull() ?: 0.0
            // The tip is either typed (dots removed), the fixed tipFixed, or tipPercentage of
            // amount. For example, 10 percent of 50000.0 is 5000.0.
            val tip = when (activity.qrisObject.tipType) {
                1 -> activity.findViewById<AppCompatEditText>(ViewIds.vTipAmount).text.toString().replace(".", "").trim()
                    .toDoubleOrNull() ?: 0.0
                2 -> activity.qrisObject.tipFixed
                3 -> activity.amount * activity.qrisObject.tipPercentage / 100
                else -> 0.0
            }
            activity.feeAmount = tip.toString()
            // Only the percentage tip is written back to its disabled field, and it is refreshed
            // on every amount change.
            if (activity.qrisObject.tipType == 3) {
                activity.findViewById<AppCompatEditText>(ViewIds.vTipAmount).setText(formatPrice(tip, ""))
            }
            val next = activity.findViewById<AppCompatButton>(R.id.vBtnNext)
            // Next needs both a positive amount and a chosen method. The merchant is checked
            // later, in onNextClick.
            val enabled = activity.amount > 0 && activity.paymentMethod != null
            next.isEnabled = enabled
            next.background = activity.getDrawable(
                if (enabled) R.drawable.background_rounded_primary else R.drawable.background_rounded_grey
            )
        }

        fun updatePaymentMethodView(activity: QRQRISCashierActivity, method: PaymentMethod) {
            // Each branch reads the account field that onActivityResult just set for that method.
            activity.findViewById<TextView>(R.id.vPaymentMethod).text = when (method) {
                PaymentMethod.WALLET, PaymentMethod.TOK_TOK_PAY_LATER ->
                    "Saldo ${formatPrice(activity.wallet.balance, "Rp")}"
                PaymentMethod.CREDIT_CARD -> activity.creditCardAccount.getAccountNumber()
                PaymentMethod.ONE_KLIK -> "OneKlik ${activity.resAccountOneClick.credentialNumber}"
                else -> method.method
            }
        }

        /** Result of a wallet payment sent as a QR cashier invoice (true when paid). */
        fun handleInvoiceStatus(activity: QRQRISCashierActivity, invoice: InvoiceOrder, res: ApiResponse2<Boolean>?) {
            when (res?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    activity.showLoading(false)
                    // A SUCCESS whose data is false or null is shown as pending.
                    if (res.data == true) {
                        PaymentSuccessDialog2.showDialog(
                            "Saldo Dompet", activity.qrisObject.merchantName, invoice.totalAmount,
                            activity.supportFragmentManager, QRISHomeAction(activity)
                        )
                    } else {
                        activity.showDialogWithDefaults("Payment", "Payment Pending")
                    }
                }
                ApiResponse2.Status2.LOADING -> activity.showLoading(true)
                ApiResponse2.Status2.ERROR -> {
                    activity.showLoading(false)
                    activity.showDialogWithDefaults(activity.getString(R.string.lbl_opps_sorry), res.message)
                }
                else -> {
                }
            }
        }

        /** Result of a card payment: PAID, or the card gateway page for a redirect. */
        fun handleInvoicePayment(activity: QRQRISCashierActivity, invoice: InvoiceOrder, res: ApiResponse2<ResPayment>?) {
            when (res?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    activity.showLoading(false)
                    val payment = res.data ?: return
                    val redirect = payment.redirectURL
                    // A non-blank redirectURL opens the card gateway page. It passes the card
                    // token and security code from the answer and the stored card number; the
                    // three middle fields are passed empty.
                    if (!redirect.isNullOrBlank()) {
                        CCPaymentActivity.startFromActivity(
                            activity, redirect, ResPaymentCreditCard.PGInsertPaymentRedirectData(
                                payment.redirectData?.cardToken, activity.creditCardAccount.cardNumber, "", "", "",
                                payment.redirectData?.cardSecurityCode
                            )
                        )
                    } else {
                        // Without a redirect, the answer is handled like a direct QRIS result.
                        QrisStatusHandler(activity).invoke(payment)
                    }
                }
                ApiResponse2.Status2.LOADING -> activity.showLoading(true)
                ApiResponse2.Status2.ERROR -> {
                    activity.showLoading(false)
                    activity.showDialogWithDefaults(activity.getString(R.string.lbl_opps_sorry), res.message)
                }
                else -> {
                }
            }
        }
    }
}
