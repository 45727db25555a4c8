/*
 * Shows a merchant label, a total and a list of payment choices, then pays the caller's
 * ReqGlobalPayment through PaymentViewModel. On success it calls onPaid and closes. The
 * companion's show sets the request, labels and callback on a new instance before showing it, and
 * onViewCreated reads them, so they must be set first. Tapping a row stores a method and its
 * account, and the pay button branches on that method. Card payments, OneKlik payments and the
 * redirect return all end in onPaymentResult, which either sends the card to CCPaymentActivity or
 * finishes.
 */
package app.ui.dialog

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.AppExecutors
import app.model.CreditCardAccount
import app.model.WalletAccount
import app.model.response.MsisdnOneklikResponse
import app.model.response.OneKlikTransaction
import app.model.response.ResAccountOneClick
import app.model.response.ResPayment
import app.model.response.ResPaymentCreditCard
import app.model.types.PaymentMethod
import app.net.model.ApiResponse
import app.net.model.ApiResponse2
import app.network.api.NetworkOnlyResource
import app.network.request.ReqGlobalPayment
import app.network.request.ReqTopUpOneKlik
import app.payment.callbacks.PaymentViewModel
import app.payment.support.CardValidator
import app.util.ViewIds
import app.util.formatPrice
import app.util.getCardType
import app.util.getMonthNumber
import app.util.getYear
import app.util.sha256Hex
import com.google.firebase.analytics.FirebaseAnalytics
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindLoading
import net.velrolia.ewallet.ui.payment.CCPaymentActivity

/**
 * Pays a prepared ReqGlobalPayment (barcode merchant, membership, event) with the wallet, a saved
 * card or OneKlik, then hands the paid ResPayment to the caller's callback.
 */
class GlobalPaymentDialog : DialogFragment() {

    /**
     * Set by show before the dialog is attached. payWithCard writes the card fields and hashed PIN
     * into this same object, so the caller's request object changes too.
     */
    lateinit var request: ReqGlobalPayment
    lateinit var paymentViewModel: PaymentViewModel
    var onPaid: ((ResPayment) -> Unit)? = null
    private var title: String = ""
    /**
     * Only displayed in txvTotal. The balance check, the OneKlik minimum and the payment itself
     * all use request.totalAmount.
     */
    private var amount: Double = 0.0
    private var membershipKey: String = ""
    /**
     * Decides which of wallet, card and oneKlik onPayClick reads. Picking another row changes this
     * value but leaves the account fields picked earlier as they were.
     */
    private var method: PaymentMethod? = null
    private var wallet: WalletAccount? = null
    private var card: CreditCardAccount? = null
    private var oneKlik: ResAccountOneClick? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_global_payment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel::class.java)
        view.findViewById<TextView>(R.id.txvMerchant).text = title
        view.findViewById<TextView>(R.id.txvTotal).text = formatPrice(amount, "Rp")
        // Pull-to-refresh rebuilds the whole choice list from scratch.
        view.findViewById<SwipeRefreshLayout>(ViewIds.vSwpLayout).setOnRefreshListener { loadMethods() }
        view.findViewById<AppCompatButton>(R.id.vBtnPay).setOnClickListener { onPayClick() }
        loadMethods()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /** Lists the wallet, the saved cards and the OneKlik accounts as choices. */
    private fun loadMethods() {
        val list = requireView().findViewById<LinearLayout>(R.id.lytMethods)
        // Clears the old rows so a refresh does not duplicate choices. The picked method and
        // account fields are not reset here.
        list.removeAllViews()
        // Removes the previous observer on accounts first; otherwise each refresh would add
        // another observer and another wallet row.
        paymentViewModel.accounts.removeObservers(viewLifecycleOwner)
        // The refresh spinner is turned off only when accounts answer, not when the card or
        // OneKlik lists do.
        paymentViewModel.accounts.observe(viewLifecycleOwner, Observer { accounts ->
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.vSwpLayout).isRefreshing = false
            // Only the first wallet account becomes a choice. A null or empty list adds no wallet
            // row.
            accounts?.firstOrNull()?.let { account ->
                addChoice(list, "Saldo ${formatPrice(account.balance, "Rp")}") {
                    method = PaymentMethod.WALLET
                    wallet = account
                }
            }
        })
        // Card and OneKlik rows are added only on SUCCESS. Rows appear in whatever order the three
        // sources answer.
        paymentViewModel.getPaymentMethods().observe(viewLifecycleOwner, Observer { result ->
            if (result?.status == ApiResponse2.Status2.SUCCESS) {
                result.data?.forEach { account ->
                    addChoice(list, "${account.cardName ?: ""} ${account.getAccountNumber()}") {
                        method = PaymentMethod.CREDIT_CARD
                        card = account
                    }
                }
            }
        })
        paymentViewModel.getTransactionHistory().observe(viewLifecycleOwner, Observer { result ->
            if (result?.status == ApiResponse2.Status2.SUCCESS) {
                result.data?.forEach { account ->
                    addChoice(list, "OneKlik ${account.credentialNumber}") {
                        method = PaymentMethod.ONE_KLIK
                        oneKlik = account
                    }
                }
            }
        })
    }

    /**
     * Tapping a row runs onPick, clears the background of every row in list and greys only this
     * one, so a single row looks selected.
     */
    private fun addChoice(list: LinearLayout, label: String, onPick: () -> Unit) {
        val row = TextView(requireContext()).apply {
            text = label
            setPadding(24, 24, 24, 24)
        }
        row.setOnClickListener {
            onPick()
            for (i in 0 until list.childCount) list.getChildAt(i).setBackgroundColor(Color.TRANSPARENT)
            row.setBackgroundColor(Color.LTGRAY)
        }
        list.addView(row)
    }

    private fun onPayClick() {
        when (method) {
            PaymentMethod.WALLET -> {
                // A missing wallet counts as balance 0.0. For example, a balance of 50000 against
                // a totalAmount of 75000 shows the not-enough-balance notice and no PIN dialog.
                if ((wallet?.balance ?: 0.0) < request.totalAmount) {
                    showFailure(getString(R.string.info_balance_not_enought))
                } else {
                    PinDialog3.show(parentFragmentManager, PaymentMethodSelector(this), null)
                }
            }
            PaymentMethod.CREDIT_CARD -> PinDialog3.show(parentFragmentManager, { pin -> payWithCard(pin) }, null)
            PaymentMethod.ONE_KLIK -> {
                // OneKlik needs a total of at least 10000: a total of 9999 is refused, while 10000
                // goes on to the PIN dialog.
                if (request.totalAmount < 10000) {
                    showFailure(getString(R.string.lbl_min_oneklik_transaction))
                } else {
                    val xcoId = oneKlik?.xcoid ?: ""
                    // The entered PIN is ignored. The first submission sends no transaction
                    // number, OTP or device number, and uses title as the description.
                    PinDialog3.show(parentFragmentManager, { _ -> submitOneKlikPayment(xcoId, "", "", "", title) }, null)
                }
            }
            else -> showFailure(getString(R.string.lbl_please_select_payment_method))
        }
    }

    private fun payWithCard(pin: String) {
        // Without a picked card nothing happens and no message is shown.
        val account = card ?: return
        request.pin = pin.sha256Hex()
        request.paymentOptionName = PaymentMethod.CREDIT_CARD.method
        request.cardTokenUse = "USETOKEN"
        request.cardNo = account.cardNumber
        request.cardName = account.cardName ?: ""
        request.cardSecurityCode = account.cvv
        request.cardExpiryYear = account.expiredDate.getYear()
        request.cardExpiryMonth = account.expiredDate.getMonthNumber()
        // cardType comes from CardValidator and cardModel from getCardType. Both, together with
        // the expiry split by getYear and getMonthNumber, are copied into the redirect data if one
        // follows.
        request.cardType = CardValidator.detect(account.cardNumber).name
        request.cardModel = account.cardNumber.getCardType()
        paymentViewModel.submit(request).observe(viewLifecycleOwner, Observer { onPaymentResult(it) })
    }

    private fun onPaymentResult(response: ApiResponse2<ResPayment>?) {
        when (response?.status) {
            // LOADING hides the choices and the pay bar and shows the progress view.
            ApiResponse2.Status2.LOADING -> setLoading(true)
            ApiResponse2.Status2.SUCCESS -> {
                setLoading(false)
                val payment = response.data ?: return
                val redirect = payment.redirectURL
                // A non-blank redirectURL sends the card to CCPaymentActivity. Its answer returns
                // in onActivityResult, so onPaid is not called yet.
                if (!redirect.isNullOrBlank()) {
                    CCPaymentActivity.startFromFragment(
                        this, redirect, ResPaymentCreditCard.PGInsertPaymentRedirectData(
                            payment.redirectData?.cardToken, request.cardNo, request.cardExpiryYear,
                            request.cardExpiryMonth, request.cardType, payment.redirectData?.cardSecurityCode
                        )
                    )
                } else {
                    // Only a success without a redirect logs success, hands the payment to onPaid
                    // and closes the dialog.
                    logSuccessTransaction()
                    onPaid?.invoke(payment)
                    dismiss()
                }
            }
            ApiResponse2.Status2.ERROR -> {
                setLoading(false)
                logFailedTransaction()
                showFailure(response.message)
            }
            else -> {
            }
        }
    }

    /** A OneKlik payment; the answer may ask for an OTP ("411") or a number on a new device. */
    fun submitOneKlikPayment(xcoId: String, transactionId: String, otp: String, msisdnId: String, reference: String) {
        // Builds the top-up from the caller's request. A null merchantId or
        // merchantTransactionNumber becomes an empty string, and msisdnId is sent as deviceInfo.
        val topUp = ReqTopUpOneKlik(
            xcoid = xcoId,
            totalAmount = request.totalAmount,
            adminFee = request.adminFee,
            description = reference,
            otp = otp,
            transactionNo = transactionId,
            transactionType = request.transactionType,
            paymentOptionName = PaymentMethod.ONE_KLIK.method,
            deviceInfo = msisdnId,
            merchantId = request.merchantId ?: "",
            storeId = request.storeId,
            storeName = request.storeName,
            additionalData = request.additionalData,
            merchantTransactionNumber = request.merchantTransactionNumber ?: ""
        )
        paymentViewModel.topUp(topUp).observe(viewLifecycleOwner, Observer { result ->
            when (result?.status) {
                ApiResponse2.Status2.LOADING -> setLoading(true)
                ApiResponse2.Status2.SUCCESS -> {
                    setLoading(false)
                    val transaction = result.data ?: return@Observer
                    // A device mismatch asks which registered number to use. A null or empty
                    // number list shows a generic error and stops.
                    if (transaction.status == OneKlikTransaction.TransactionStatus.DEVICE_ID_IS_DIFFERENT.status) {
                        val numbers = transaction.msisdnlist
                        if (numbers.isNullOrEmpty()) {
                            showFailure(getString(R.string.lbl_something_wrong))
                        } else {
                            OneKlikListDialog.showOneKlikList(parentFragmentManager, numbers, { msisdn: MsisdnOneklikResponse ->
                                OtpDialog2.show(
                                    parentFragmentManager, true, xcoId, transaction.transactionID ?: "", msisdn.msisdnid ?: "",
                                    callback = TransactionCallback(this, xcoId, transaction, msisdn, reference)
                                )
                            })
                        }
                    } else {
                        // Any other success status is treated as paid, and the transaction is
                        // fetched as a ResPayment.
                        loadPaidTransaction(transaction.transactionID ?: "")
                    }
                }
                ApiResponse2.Status2.ERROR -> {
                    setLoading(false)
                    // Code "411" asks for an OTP. The payment is then resubmitted with the typed
                    // code and the same transaction and device values, and each retry adds its own
                    // observer.
                    if (result.code == "411") {
                        OtpDialog2.show(parentFragmentManager, false, xcoId, transactionId, msisdnId) { code ->
                            submitOneKlikPayment(xcoId, transactionId, code, msisdnId, reference)
                        }
                    } else {
                        logFailedTransaction()
                        showFailure(result.message ?: "")
                    }
                }
                else -> {
                }
            }
        })
    }

    /** The paid OneKlik transaction as a ResPayment for the caller. */
    private fun loadPaidTransaction(transactionNo: String) {
        // Wraps transactionService.getPaymentStatus in an anonymous NetworkOnlyResource. The
        // result goes through onPaymentResult, so a ResPayment without a redirect calls onPaid and
        // dismisses, the same way a card payment does.
        val api = paymentViewModel.transactionRepository.transactionService
        object : NetworkOnlyResource<ResPayment, ResPayment>(AppExecutors.instance) {
            override fun createCall(): LiveData<ApiResponse<ResPayment>> = api.getPaymentStatus(transactionNo)
        }.result.observe(viewLifecycleOwner, Observer { onPaymentResult(it) })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CCPaymentActivity.activityRequestCode) {
            // A missing intent or extra gives a null result, which ends in the failure branch with
            // the default card error text.
            val result = data?.getSerializableExtra("data") as CCPaymentActivity.CCPaymentResponse?
            if (resultCode == Activity.RESULT_OK && result?.status == "00") {
                loadPaidTransaction(result.invoiceId)
            } else {
                logFailedTransaction()
                showFailure(result?.message ?: getString(R.string.info_error_payment_cc))
            }
        }
    }

    private fun setLoading(loading: Boolean) {
        // true hides the choice list and the pay bar and shows only the progress view; false
        // reverses all three.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.vSwpLayout).visibility = if (loading) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(ViewIds.lytPay).visibility = if (loading) View.GONE else View.VISIBLE
        requireView().findViewById<BayarindLoading>(ViewIds.vProgress).visibility = if (loading) View.VISIBLE else View.GONE
    }

    private fun showFailure(message: String) {
        // A failure never closes this dialog, so the user can pick another method and try again.
        AlertDialogs.openDialog(
            AlertDialogs.AlertType.INFO, AlertDialogs.AlertStyle.DEFAULT,
            getString(R.string.lbl_opps), message, parentFragmentManager
        ) {}
    }

    fun logSuccessTransaction() {
        // In this file only payWithCard sets paymentOptionName. For wallet and OneKlik payments,
        // the event logs whatever value the caller put in the request.
        FirebaseAnalytics.getInstance(requireContext()).logEvent("success_transaction", Bundle().apply {
            putString("transaction_type", request.transactionType)
            putString("payment_method", request.paymentOptionName)
            putDouble("amount", request.totalAmount)
        })
    }

    fun logFailedTransaction() {
        FirebaseAnalytics.getInstance(requireContext()).logEvent("failed_transaction", Bundle().apply {
            putString("transaction_type", request.transactionType)
            putString("payment_method", request.paymentOptionName)
            putDouble("amount", request.totalAmount)
        })
    }

    companion object {
        /** The callers that write GlobalPaymentDialog.launcher.show(...) reach these same functions. */
        val launcher get() = this

        fun show(
            fm: FragmentManager,
            title: String,
            amount: Double,
            request: ReqGlobalPayment,
            membershipKey: String = "",
            callback: (ResPayment) -> Unit
        ) {
            // The fields are set on the new instance before show, so they are in place when
            // onViewCreated reads title and amount.
            GlobalPaymentDialog().apply {
                this.title = title
                this.amount = amount
                this.request = request
                this.membershipKey = membershipKey
                this.onPaid = callback
            }.show(fm, "GlobalPaymentDialog")
        }

        /**
         * Same as show, with the merchant name used as the title.
         */
        fun showDialog(
            fm: FragmentManager,
            merchant: String,
            amount: Double,
            request: ReqGlobalPayment,
            membershipKey: String = "",
            listener: (ResPayment) -> Unit
        ) = show(fm, merchant, amount, request, membershipKey, listener)
    }
}
