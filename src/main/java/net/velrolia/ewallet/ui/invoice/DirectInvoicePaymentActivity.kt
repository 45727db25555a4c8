/*
 * Shows one invoice for payment and lets the user pick promos and a payment method before paying
 * behind a PIN dialog. onCreate reads the intent extras and wires the click listeners, then
 * loadInvoiceData asks DetailInvoiceViewModel for accounts and the invoice. onInvoiceLoaded fills
 * the screen and chains further requests for the order's tax and sub-orders, the active features,
 * the promo list and the store. The callbacks write shared fields such as totalAmount, taxValue,
 * taxPercent, selectedPromos and paymentMethod, which onPromoClick and onPayClick then read, so
 * both expect resInvoiceOrder to have loaded first. Paying first confirms any selected promos
 * through validatePromo, then opens a PIN dialog whose handler depends on the payment method.
 */
package net.velrolia.ewallet.ui.invoice

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import java.util.ArrayList

import net.velrolia.ewallet.AppDatabase
import net.velrolia.ewallet.R
import app.model.types.NavigationMenu
import app.model.types.PaymentMethod
import app.model.types.PaymentStatus
import app.data.dao.PendingPageDao
import app.model.Account
import app.model.CreditCardAccount
import app.model.WalletAccount
import app.net.model.ApiResponse2
import app.network.request.ReqCheckPromo
import app.network.request.SelectedPromoRequest
import app.model.response.ActiveFeature
import app.model.response.CheckPromo
import app.model.response.ConfirmationPromo
import app.model.response.InvoiceOrder
import app.model.response.MsisdnOneklikResponse
import app.model.response.OneKlikTransaction
import app.model.response.PosSubOrder
import app.model.response.PromoResponse
import app.model.response.ResAccountOneClick
import app.model.response.ResPosItem
import app.model.response.ResPosOrder
import app.model.response.StoreInfo
import app.ui.dialog.AlertDialogs
import app.ui.dialog.OneKlikListDialog
import app.ui.dialog.OtpDialog2
import app.ui.dialog.PinDialog3
import app.ui.dialog.PromoDialog
import app.ui.dialog.SuccessDialogOneKlik
import net.velrolia.ewallet.ui.main.MainActivity
import app.viewmodel.history.HistoryViewModel
import net.velrolia.ewallet.ui.payment.SelectPaymentActivity
import app.payment.support.BankCode

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber
import app.util.formatPrice
import app.util.nullToEmpty
import app.util.readAssetJson
import app.util.formatDateTime
import app.util.showDialog
import app.invoice.payment.DirectInvoicePaymentLoader
import app.invoice.payment.PaymentCompletionHandler
import app.invoice.payment.PaymentSubmitHandler
import app.invoice.payment.PaymentTokenHandler
import app.invoice.payment.DirectInvoicePaymentStarter

class DirectInvoicePaymentActivity : AppCompatActivity() {
    /**
     * Local table of pending invoice numbers. Every loadInvoiceData call empties it before
     * fetching.
     */
    private lateinit var invoiceNoDao: PendingPageDao
    /**
     * Created in onCreate. Almost every request and all of the running amount, tax and promo state
     * go through this view model, mostly as LiveData observed by this activity.
     */
    lateinit var _vm: DetailInvoiceViewModel
    private lateinit var _nvm: HistoryViewModel
    /**
     * On the non-direct path this comes from the "transactionNo" extra. On the direct path
     * onInvoiceLoaded fills it from the loaded invoice.
     */
    private lateinit var transactionNumber: String
    private lateinit var merchantTransactionNumber: String
    /**
     * Read from the "order" extra. When true, back and toolbar navigation start MainActivity in a
     * cleared task instead of just going back.
     */
    private var fromOrder: Boolean = false
    /**
     * Read from the "isDirect" extra. It picks whether the invoice is looked up by merchant
     * transaction number and type, or by transaction number.
     */
    private var isDirect: Boolean = false
    /**
     * Set only in onActivityResult when a credit card is picked. The same branch sets
     * paymentMethod to CREDIT_CARD, so onPayClick's card branch finds it set.
     */
    private lateinit var ccAccount: CreditCardAccount
    /**
     * Holds the first account from getAccounts. The wallet payment branch checks that it is
     * initialized before using it.
     */
    private lateinit var account: Account
    lateinit var resInvoiceOrder: InvoiceOrder
    var storeInfo: StoreInfo? = null
    /**
     * Set by onPromoListLoaded and handed to PromoDialog. The promo section that opens the dialog
     * is made visible only after a non-empty list arrives.
     */
    private lateinit var resPromo: List<PromoResponse>
    private var oneClickAccount: ResAccountOneClick? = null
    private var selectedMsisdn: MsisdnOneklikResponse? = null
    /**
     * The payable total. It starts as the invoice total and is rebuilt from promo sums and the
     * reduced tax whenever promos change.
     */
    var totalAmount: Double = 0.0
    /**
     * taxValue and taxPercent come from the order in onPosOrderLoaded, where empty strings become
     * 0.0. onPromoClick uses both to shrink the tax when promos apply.
     */
    private var taxValue: Double = 0.0
    private var taxPercent: Double = 0.0
    var merchantOrderNumber: String = ""
    private var invoiceType: String = ""
    private var storeId: String = ""
    /**
     * Stays WALLET until the user returns from SelectPaymentActivity with RESULT_OK.
     */
    private var paymentMethod: PaymentMethod = PaymentMethod.WALLET
    /**
     * The text shown in vNoRek for the chosen method: a card number, a formatted balance or a
     * one-click credential number.
     */
    private var paymentSource: String = ""
    var xcoId: String = ""
    /**
     * These promo selections are sent to confirmPromo and payOneKlik. onSelectedPromoLoaded
     * rebuilds the list, and it is replaced after a partial confirmation.
     */
    var selectedPromos: ArrayList<SelectedPromoRequest> = ArrayList()
    /**
     * Registered in onResume for the NavigationMenu.ORDER action and unregistered in onStop, so a
     * broadcast reloads the invoice only while the screen is between those two calls.
     */
    private val orderReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Timber.d("Receiver")
            reloadInvoice()
        }
    }

    /**
     * Public entry point for reloading. The receiver uses it, and it only delegates to
     * loadInvoiceData.
     */
    fun reloadInvoice() {
        loadInvoiceData()
    }

    /**
     * Rebuilds selectedPromos from scratch on each emission. Reward type 2 adds one request that
     * carries only the promo id. Type 1 adds one request per reward product, each with that
     * product's rewardItemId. Any other type adds nothing. For example, a type 1 promo with two
     * reward products adds two entries that share the same promo id. A null list leaves
     * selectedPromos empty.
     */
    private fun onSelectedPromoLoaded(promos: ArrayList<PromoResponse>?) {
        selectedPromos.clear()
        promos?.forEach { promo ->
            when (promo.promoRewardTypeId) {
                2 -> {
                    selectedPromos.add(SelectedPromoRequest(promo.id))
                }
                1 -> {
                    promo.reward.product?.forEach {
                        selectedPromos.add(SelectedPromoRequest(promo.id, it.rewardItemId))
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * account is assigned before the wallet cast. A non-wallet first account is therefore still
     * stored even though the balance text stays unset. An empty list throws on index 0 before
     * anything is assigned.
     */
    private fun onAccountsLoaded(accounts: List<Account>?) {
        if (accounts != null) {
            try {
                account = accounts[0]
                if (paymentMethod == PaymentMethod.WALLET) {
                    findViewById<AppCompatTextView>(R.id.vNoRek).text =
                        formatPrice((accounts[0] as WalletAccount).balance, "Rp")
                }
            } catch (e: Exception) {
                // Leaves the account display unchanged when no usable account is available
            }
        }
    }

    /**
     * On success this stores the invoice and its transaction number. It then attaches observers
     * for transaction status (tax and sub-orders), the running total, active features and the
     * store. Each reload attaches fresh observers. Loading and error only switch the visible
     * state.
     */
    private fun onInvoiceLoaded(result: ApiResponse2<InvoiceOrder>?) {
        when (result?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                showState("success")
                result.data?.let {
                    transactionNumber = it.transactionNo
                    resInvoiceOrder = it
                    _vm.getTransactionStatus(transactionNumber).observe(this, Observer(::onPosOrderLoaded))
                    findViewById<AppCompatTextView>(R.id.vState).text = it.status.status
                    // Any status other than PAID shows the pay button. PAID hides the button and
                    // also the payment method card.
                    if (it.status != PaymentStatus.PAID) {
                        findViewById<AppCompatButton>(R.id.vBtnPay).visibility = View.VISIBLE
                    } else {
                        findViewById<AppCompatButton>(R.id.vBtnPay).visibility = View.GONE
                        findViewById<CardView>(R.id.lytPaymentMethod).visibility = View.GONE
                    }
                    findViewById<AppCompatTextView>(R.id.vOrderNumber).text = it.merchantTransactionNumber
                    findViewById<AppCompatTextView>(R.id.vTransactionId).text = it.transactionNo
                    findViewById<AppCompatTextView>(R.id.vMerchant).text = it.storeName
                    findViewById<AppCompatTextView>(R.id.vTransactionDate).text =
                        formatDateTime(it.transactionDate)
                    findViewById<AppCompatTextView>(R.id.vTotal).text =
                        formatPrice(it.totalAmount, "Rp")
                    findViewById<AppCompatTextView>(R.id.vTotalSummary).text =
                        formatPrice(it.totalAmount, "Rp")
                    // The invoice total seeds both the field and the view model. Promo math later
                    // starts from this value.
                    totalAmount = it.totalAmount
                    _vm.setAmount(totalAmount)
                    _vm.totalAmountData.observe(this, Observer(::onTotalAmountChanged))
                    this.merchantOrderNumber = it.merchantTransactionNumber.toString()
                    this.storeId = it.storeId ?: ""
                    val transactionNo = it.transactionNo
                    // The transaction number is captured in a local, so the features callback
                    // requests promo items for this load's invoice.
                    _vm.getActiveFeatures().observe(this, Observer { features ->
                        onActiveFeaturesLoaded(transactionNo, features)
                    })
                    _vm.getStore(this.storeId).observe(this, Observer(::onStoreLoaded))
                }
            }
            ApiResponse2.Status2.LOADING -> showState("loading")
            ApiResponse2.Status2.ERROR -> showState("error")
            else -> {
            }
        }
    }

    /**
     * Only vTotal follows the changed amount. vTotalSummary keeps the invoice total set in
     * onInvoiceLoaded.
     */
    private fun onTotalAmountChanged(amount: Double?) {
        amount?.let {
            totalAmount = it
            findViewById<AppCompatTextView>(R.id.vTotal).text = formatPrice(totalAmount, "Rp")
        }
    }

    /**
     * Same navigation as onBackPressed, for the toolbar arrow.
     */
    private fun onNavigationClick() {
        if (fromOrder) {
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            overridePendingTransition(R.anim.enter, R.anim.exit)
            ActivityCompat.finishAffinity(this)
        } else
            super.onBackPressed()
    }

    private fun onRefresh() {
        loadInvoiceData()
    }

    private fun onReloadClick() {
        loadInvoiceData()
    }

    /**
     * PromoDialog returns the checked promos, or null when none are kept. A non-null result sums
     * the promos, lowers the tax and rebuilds the total through view model observers, then lists
     * the promos. A null result hides the promo list and restores the original tax display.
     */
    private fun onPromoClick() {
        PromoDialog.show(supportFragmentManager, resPromo, resInvoiceOrder) { promos ->
            Timber.d("ResCheckPromo $promos")
            if (promos != null) {
                // Only entries with a promoId count toward the promo sum. Entries without one are
                // also collapsed in PromoAdapter.
                var promoAmount = 0.0
                promos.forEach {
                    if (it.promoId != null) {
                        promoAmount += it.subtotalAfterDiscount
                    }
                }
                // The value is set before the observer below is attached. LiveData still delivers
                // its latest value to a newly active observer, so the new observer receives this
                // sum.
                _vm.amountData.value = promoAmount
                // The discount counts only negative subtotals that are marked fromPromo, so a
                // positive reward line never changes the tax.
                var promoDiscount = 0.0
                promos.forEach {
                    if (it.promoId != null) {
                        if (it.subtotalAfterDiscount < 0.0 && it.fromPromo) {
                            promoDiscount += it.subtotalAfterDiscount
                        }
                    }
                }
                // Promo discounts also lower the tax by the tax percentage
                var newTotalTax = taxValue
                if (promoDiscount < 0.0) {
                    // With taxPercent 10, promoDiscount -20000 and taxValue 10000: 10 / 100 *
                    // -20000 + 10000 = 8000.
                    newTotalTax = taxPercent / 100 * promoDiscount + newTotalTax
                }
                // The view model receives the reduced tax amount, and its taxData drives
                // onTaxValueChanged.
                _vm.setDiscount(newTotalTax)
                findViewById<AppCompatTextView>(R.id.vTaxValue).text =
                    formatPrice(newTotalTax, "") + ",-"
                // Keeps totalAmount in step with the view model's payable amount. The observer is
                // attached again on every promo pick.
                _vm.payableAmountData.observe(this, Observer { amount: Double? ->
                    if (amount != null) {
                        totalAmount = amount
                    }
                })
                // Earlier amountData observers captured older newTotalTax values. Removing them
                // first leaves only the observer that holds this pick's tax.
                _vm.amountData.removeObservers(this)
                _vm.amountData.observe(this, Observer { amount: Double? ->
                    if (amount != null && amount != 0.0) {
                        // The total is rebuilt from the pre-tax part of the invoice total, plus
                        // the promo sum, plus the reduced tax. With an invoice total of 110000,
                        // taxValue 10000, amount -20000 and newTotalTax 8000: 100000 + (-20000) +
                        // 8000 = 88000. A zero promo sum leaves the total untouched.
                        val amountWithoutTax = resInvoiceOrder.totalAmount - taxValue
                        totalAmount = amount + amountWithoutTax + newTotalTax
                        _vm.totalAmountData.value = totalAmount
                    }
                })
                // This shows the current total at once. The amountData observer may replace it
                // shortly after via totalAmountData and onTotalAmountChanged.
                findViewById<AppCompatTextView>(R.id.vTotal).text = formatPrice(totalAmount, "Rp")
                // productData feeds onSelectedPromoLoaded, which turns the chosen promos into the
                // requests used at payment.
                _vm.productData.observe(this, Observer(::onSelectedPromoLoaded))
                findViewById<AppCompatImageView>(R.id.vAddedPromo).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.vRecyclerPromo).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.vRecyclerPromo).adapter = PromoAdapter(promos)
            } else {
                findViewById<AppCompatImageView>(R.id.vAddedPromo).visibility = View.GONE
                findViewById<RecyclerView>(R.id.vRecyclerPromo).visibility = View.GONE
                // Without promos the payable amount from the view model is written straight into
                // vTotal.
                _vm.payableAmountData.observe(this, Observer { amount: Double? ->
                    if (amount != null) {
                        findViewById<AppCompatTextView>(R.id.vTotal).text = formatPrice(amount, "Rp")
                    }
                })
                // Restores the original tax, undoing any reduction from an earlier promo pick.
                _vm.setDiscount(taxValue)
                findViewById<AppCompatTextView>(R.id.vTaxValue).text =
                    formatPrice(taxValue, "") + ",-"
            }
        }
    }

    /**
     * The result comes back in onActivityResult under the same default request code.
     */
    private fun onPaymentMethodClick() {
        startActivityForResult(Intent(this, SelectPaymentActivity::class.java), SelectPaymentActivity.getDefaultRequestCode())
    }

    /**
     * Selected promos are confirmed first. Only then is a PIN dialog opened, with a handler chosen
     * by paymentMethod.
     */
    private fun onPayClick() {
        Timber.d("REQSELECTEDPROMO $selectedPromos")

        validatePromo {
            // Methods without a branch here, such as TOK_TOK_PAY_LATER, start nothing when pay is
            // tapped.
            when (paymentMethod) {
                PaymentMethod.CREDIT_CARD -> {
                    val card = ccAccount
                    Timber.d("PAYMENT CC USETOKEN \n $resInvoiceOrder \n $storeInfo")
                    // The PIN dialog hands its result to PaymentTokenHandler, built with the
                    // "USETOKEN" mode string and the chosen card.
                    PinDialog3.show(supportFragmentManager, PaymentTokenHandler(this, "USETOKEN", card), null)
                }
                PaymentMethod.ONE_KLIK -> {
                    // This checks the invoice's own total, not the promo-adjusted totalAmount. A
                    // total of 9500 shows the info dialog, while 10000 opens the PIN dialog.
                    if (resInvoiceOrder.totalAmount < 10000.0) {
                        AlertDialogs.openDialogWithPositive(AlertDialogs.AlertType.INFO, AlertDialogs.AlertStyle.DEFAULT, "Info",
                            getString(R.string.lbl_min_oneklik_transaction),
                            getString(R.string.lbl_oke),
                            supportFragmentManager,
                            callback = {})
                    } else {
                        // The PIN result goes to PaymentSubmitHandler with this activity, so it
                        // can use public state such as xcoId, totalAmount and selectedPromos.
                        PinDialog3.show(supportFragmentManager, PaymentSubmitHandler(this), null)
                    }
                }
                PaymentMethod.WALLET -> {
                    // The accounts request may not have finished, so the lateinit field is read
                    // only after checking isInitialized.
                    val walletAccount = if (::account.isInitialized) account else null
                    // Payment starts only when an account has loaded and is a WalletAccount.
                    // Otherwise tapping pay does nothing.
                    if (walletAccount is WalletAccount) {
                        // The balance is compared with the invoice total, not with the
                        // promo-adjusted totalAmount. For example, a balance of 50000 against a
                        // total of 60000 shows the insufficient balance dialog.
                        if (resInvoiceOrder.totalAmount > walletAccount.balance) {
                            showDialog(getString(R.string.lbl_opps),
                                getString(R.string.info_balance_not_enought))
                        } else {
                            PinDialog3.show(supportFragmentManager, DirectInvoicePaymentStarter(this, walletAccount), null)
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Handles each emission of payOneKlik. A success whose status is DEVICE_ID_IS_DIFFERENT asks
     * the user to pick a number and enter an OTP. Any other success shows the success dialog. An
     * error with code "411" reopens the OTP dialog, whose entry calls payWithOtp again with the
     * same ids, so retries can repeat. Other errors show the server message.
     */
    private fun onOneKlikPaymentResult(xcoId: String, transactionId: String, mssidnId: String, amount: Double,
                                       result: ApiResponse2<OneKlikTransaction>?) {
        when (result?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                showState("success")
                result.data?.let { transaction ->
                    if (transaction.status == OneKlikTransaction.TransactionStatus.DEVICE_ID_IS_DIFFERENT.status) {
                        val msisdnList = transaction.msisdnlist
                        // A null or empty list shows the generic error. Choosing a
                        // number opens the OTP dialog, whose completion is handled by
                        // PaymentCompletionHandler.
                        if (msisdnList != null && msisdnList.isNotEmpty()) {
                            transaction.msisdnlist?.let { list ->
                                OneKlikListDialog.showOneKlikList(supportFragmentManager, list, callback = { msisdn: MsisdnOneklikResponse ->
                                    selectedMsisdn = msisdn
                                    OtpDialog2.show(supportFragmentManager, true, xcoId, transaction.transactionID,
                                        msisdn.msisdnid,
                                        callback = PaymentCompletionHandler(this, xcoId, amount, transaction, msisdn))
                                })
                            }
                        } else {
                            showDialog(getString(R.string.lbl_error),
                                getString(R.string.lbl_something_wrong))
                        }
                    } else {
                        // The success dialog appears only when a one-click account with an xcoid
                        // was chosen. Closing it returns to MainActivity.
                        oneClickAccount?.xcoid?.let { xcoid ->
                            SuccessDialogOneKlik.showTopUp(resInvoiceOrder.transactionType, xcoid,
                                transaction.transactionID, supportFragmentManager, callback = {
                                    MainActivity.launch(this)
                                })
                        }
                    }
                }
            }
            ApiResponse2.Status2.LOADING -> {
                showState("loading")
            }
            ApiResponse2.Status2.ERROR -> {
                // On error the spinner is hidden and the detail shown again before any dialog
                // opens.
                showState("success")
                if (result.code == "411") {
                    OtpDialog2.show(supportFragmentManager, false, xcoId, transactionId, mssidnId,
                        callback = { otp ->
                            payWithOtp(xcoId, amount, transactionId, otp, mssidnId)
                        })
                } else {
                    showDialog(getString(R.string.lbl_error), result.message)
                }
            }
            else -> {
            }
        }
    }

    /**
     * When the server returns a failed-promo message, the user can continue with only the accepted
     * promos or cancel, and cancel does nothing. Continuing replaces selectedPromos and runs
     * validatePromo again, so the reduced set is confirmed once more before onConfirmed runs. With
     * no message, onConfirmed runs at once.
     */
    private fun onConfirmPromoResult(onConfirmed: () -> Unit, result: ApiResponse2<ConfirmationPromo>?) {
        when (result?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                showState("success")
                val failedPromoMessage = result.data?.failedPromoMessage
                if (!failedPromoMessage.isNullOrEmpty()) {
                    AlertDialogs.openDialogWithCancel(AlertDialogs.AlertType.SUCCESS,
                        AlertDialogs.AlertStyle.CONFIRM,
                        "INFORMATION",
                        failedPromoMessage,
                        getString(R.string.lbl_continue_payment),
                        getString(R.string.lbl_cancel),
                        supportFragmentManager,
                        callback = {
                            val promos = ArrayList<SelectedPromoRequest>()
                            result.data!!.acceptedPromo.forEach {
                                // Accepted entries without a promoId are dropped. The id string is
                                // parsed to an Int, and parseInt throws on a non-numeric value.
                                if (!it.promoId.isNullOrEmpty())
                                    promos.add(SelectedPromoRequest(Integer.parseInt(it.promoId), it.promoRewardItemId))
                            }

                            selectedPromos = promos
                            validatePromo(onConfirmed)
                        },
                        cancelCallback = {})
                } else {
                    onConfirmed()
                }
            }

            ApiResponse2.Status2.LOADING -> {
                showState("loading")
            }
            ApiResponse2.Status2.ERROR -> {
                showState("success")
                showDialog(getString(R.string.lbl_oops), result.message, null, null)
            }
            else -> {
            }
        }
    }

    /**
     * Called from onCreate, onResume, swipe refresh, the reload button and the receiver, and each
     * call attaches new observers. The direct path fetches both the notification detail and the
     * invoice by merchant number and type. The other path fetches only the notification detail by
     * transactionNumber.
     */
    fun loadInvoiceData() {
        invoiceNoDao.clearAll()
        _vm.getAccounts().observe(this, Observer(::onAccountsLoaded))

        if (isDirect) {
            _nvm.fetchDetail(merchantTransactionNumber).observe(this, Observer(::onDirectNotificationLoaded))
            _vm.getTransaction(merchantTransactionNumber, invoiceType)
                .observe(this, Observer(::onInvoiceLoaded))
        } else {
            _nvm.fetchDetail(transactionNumber).observe(this, Observer(::onNotificationLoaded))
        }
    }

    private fun onDirectNotificationLoaded(result: ApiResponse2<*>?) {
        // Only triggers the fetch; the result is not used here
    }

    private fun onNotificationLoaded(result: ApiResponse2<*>?) {
        // Only triggers the fetch; the result is not used here
    }

    /**
     * The promo section is shown only on a successful, non-empty list. Loading and error hide it.
     * An empty success leaves the section as it was but still stores the list.
     */
    private fun onPromoListLoaded(result: ApiResponse2<List<PromoResponse>>?) {
        when (result?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                result.data?.let {
                    if (it.size > 0) {
                        showPromoSection(true)
                    }
                    resPromo = it
                }
            }
            ApiResponse2.Status2.LOADING -> showPromoSection(false)
            ApiResponse2.Status2.ERROR -> {
                showPromoSection(false)
            }
            else -> {
            }
        }
    }

    /**
     * For example, taxName "VAT" with taxPercent "10.5" gives the label "VAT 10%", because the
     * percent is truncated through toInt. A blank tax name keeps the layout's label.
     */
    private fun onPosOrderLoaded(result: ApiResponse2<ResPosOrder>?) {
        if (result?.status == ApiResponse2.Status2.SUCCESS) {
            result.data?.let {
                if ((it.taxName != null) && (it.taxName != "")) {
                    findViewById<AppCompatTextView>(R.id.vTaxName).text =
                        it.taxName + " " + it.taxPercent.toDouble().toInt() + "%"
                }
                findViewById<AppCompatTextView>(R.id.vTaxValue).text = if (it.taxValue == "") "0,-" else
                    formatPrice(it.taxValue.toDouble(), "") + ",-"
                taxValue = if (it.taxValue == "") 0.0 else it.taxValue.toDouble()
                taxPercent = if (it.taxPercent != "") it.taxPercent.toDouble() else 0.0
                // Later tax changes from the view model, such as a promo-reduced tax, replace the
                // text set just above.
                _vm.taxData.observe(this, Observer(::onTaxValueChanged))
                val subOrder = it.subOrder
                // Without sub-orders the list, the payment method card, the summary and the pay
                // bar are all hidden, so the order cannot be paid from this screen.
                if (subOrder != null) {
                    findViewById<RecyclerView>(R.id.vListSubOrder).layoutManager =
                        LinearLayoutManager(applicationContext)
                    // Tapping cancel on a sub-order asks for confirmation. "Yes" hands the
                    // sub-order id to DirectInvoicePaymentLoader, and "No" does nothing.
                    findViewById<RecyclerView>(R.id.vListSubOrder).adapter =
                        SubOrderAdapter(resInvoiceOrder, subOrder) { subOrderId ->
                            AlertDialogs.openDialogWithCancel(AlertDialogs.AlertType.SUCCESS,
                                AlertDialogs.AlertStyle.CONFIRM,
                                "Cancel Order",
                                "Are you sure want to cancel this order?",
                                "Yes",
                                "No",
                                supportFragmentManager,
                                callback = DirectInvoicePaymentLoader(this, subOrderId),
                                cancelCallback = {})
                        }

                    findViewById<RecyclerView>(R.id.vRecyclerSummary).layoutManager =
                        LinearLayoutManager(applicationContext)
                    findViewById<RecyclerView>(R.id.vRecyclerSummary).adapter = SummaryAdapter(subOrder)
                } else {
                    findViewById<RecyclerView>(R.id.vListSubOrder).visibility = View.GONE
                    findViewById<CardView>(R.id.lytPaymentMethod).visibility = View.GONE
                    findViewById<CardView>(R.id.lytSummary).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.lytPay).visibility = View.GONE
                }
            }
        }
    }

    private fun onTaxValueChanged(value: Double?) {
        value?.let {
            findViewById<AppCompatTextView>(R.id.vTaxValue).text = formatPrice(it, "") + ",-"
        }
    }

    /**
     * The promo list is requested for each feature entry of type "PROMO" whose status is true.
     * Duplicate entries would start duplicate requests.
     */
    private fun onActiveFeaturesLoaded(transactionNo: String, result: ApiResponse2<List<ActiveFeature>>?) {
        if (result?.status == ApiResponse2.Status2.SUCCESS) {
            result.data?.forEach {
                if (it.type == "PROMO" && it.status) {
                    _vm.getTransactionItems(transactionNo)
                        .observe(this, Observer(::onPromoListLoaded))
                }
            }
        }
    }

    /**
     * storeInfo stays null until the store loads. An error leaves the previous value in place.
     */
    private fun onStoreLoaded(result: ApiResponse2<StoreInfo>?) {
        when (result?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                result.data?.let {
                    storeInfo = it
                }
            }
            ApiResponse2.Status2.ERROR -> {
                Timber.d("ERROR " + result.message)
            }
            else -> {
            }
        }
    }

    /**
     * Public so dialog handlers can call it. It sends selectedPromos and the invoice's
     * transactionType with the OTP. The result goes to onOneKlikPaymentResult with the same ids,
     * so an OTP retry reuses them.
     */
    fun payWithOtp(xcoId: String, amount: Double, transactionId: String, otp: String, mssidnId: String) {
        val transactionType = resInvoiceOrder.transactionType
        _vm.payOneKlik(xcoId, amount, transactionId, otp, transactionType, selectedPromos)
            .observe(this, Observer {
                onOneKlikPaymentResult(xcoId, transactionId, mssidnId, amount, it)
            })
    }

    /**
     * Accepts "loading", "error" or "success". Any other string changes nothing. Loading does not
     * touch vError, so the success state is what hides an earlier error view.
     */
    fun showState(state: String) {
        when (state) {
            "loading" -> {
                findViewById<ProgressBar>(R.id.vProgressBar).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.lytDetail).visibility = View.GONE
            }
            "error" -> {
                findViewById<LinearLayout>(R.id.vError).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.vProgressBar).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.lytDetail).visibility = View.GONE
                findViewById<SwipeRefreshLayout>(R.id.vSwpLayout).isRefreshing = false
            }
            "success" -> {
                findViewById<SwipeRefreshLayout>(R.id.vSwpLayout).isRefreshing = false
                findViewById<ProgressBar>(R.id.vProgressBar).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.lytDetail).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.vError).visibility = View.GONE
            }
            else -> {
            }
        }

    }

    /**
     * true shows, and false hides, both the divider view and the clickable promo row.
     */
    fun showPromoSection(state: Boolean) {
        if (state) {
            findViewById<View>(R.id.viewPromo).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.lytPromo).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.viewPromo).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.lytPromo).visibility = View.GONE
        }
    }

    /**
     * With selections, a ReqCheckPromo is built from the invoice's merchantId and transactionNo
     * and sent to confirmPromo. onValid then runs only through onConfirmPromoResult, either after
     * a clean confirmation or after the user accepts the reduced set. With no selections, onValid
     * runs immediately.
     */
    fun validatePromo(onValid: () -> Unit) {
        if (selectedPromos.size > 0) {
            val request = ReqCheckPromo(resInvoiceOrder.merchantId.toString(), resInvoiceOrder.transactionNo)
            val promos = ArrayList<SelectedPromoRequest>()
            Timber.d("REQSELECTEDPROMO $selectedPromos")
            for (promo in selectedPromos) {
                // Each selection is copied into a fresh list, so a later change to selectedPromos
                // does not alter a request already built.
                promos.add(SelectedPromoRequest(promo.promoId, promo.promoRewardItemId))
            }
            request.selectedPromo = promos
            Timber.d("REQSELECTEDPROMO2 $request")
            _vm.confirmPromo(request).observe(this, Observer { onConfirmPromoResult(onValid, it) })
        } else {
            onValid()
        }
    }

    /**
     * Acts only on the default request code with RESULT_OK. The "wallet" extra is cast to a type
     * that depends on the returned paymentMethod.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SelectPaymentActivity.getDefaultRequestCode()) {
            if (resultCode == Activity.RESULT_OK) {
                paymentMethod = (data?.getSerializableExtra("paymentMethod") as PaymentMethod)
                when (paymentMethod) {
                    PaymentMethod.CREDIT_CARD -> {
                        val payload = (data?.getSerializableExtra("wallet") as CreditCardAccount)
                        // The card's accountNumber becomes the text shown in vNoRek.
                        paymentSource = payload.accountNumber
                        ccAccount = payload
                        try {
                            val jsonData = readAssetJson("bank.json")
                            val obj = JSONObject(jsonData)
                            // The first six digits identify the issuing bank
                            val bin = paymentSource.substring(0, 6)
                            // getJSONObject throws JSONException for a missing key, so a prefix
                            // absent from bank.json reaches the catch and shows the unknown logo.
                            if (obj.getJSONObject(bin) != null) {
                                val bankId = obj.getJSONObject(bin).getString("bank_id")
                                val cardType = obj.getJSONObject(bin).getString("sub_card_type1")
                                Timber.d("bank_id $bankId type $cardType")
                                val cardLabel = if (cardType == "DEBIT") {
                                    getString(R.string.lbl_debit_card)
                                } else {
                                    getString(R.string.lbl_credit_card)
                                }
                                // The when is used as a value with no else branch, so every
                                // BankCode entry needs a branch here. Several codes share a logo,
                                // and some fall back to bt_ic_unknown.
                                val logo = when (BankCode.fromBankId(bankId)) {
                                    BankCode.UNKNOWN -> R.drawable.bt_ic_unknown
                                    BankCode.AEON -> R.drawable.ic_bank_aeon
                                    BankCode.AMERICANEXPRESSBNI -> R.drawable.ic_bank_americanexpress
                                    BankCode.DBS -> R.drawable.ic_bank_dbs
                                    BankCode.ARTHAGRAHA -> R.drawable.ic_bank_arthagraha
                                    BankCode.BALI -> R.drawable.bt_ic_unknown
                                    BankCode.BUKOPIN -> R.drawable.ic_bank_bukopin
                                    BankCode.BCA -> R.drawable.ic_bank_bca
                                    BankCode.CIMB -> R.drawable.ic_bank_cimb
                                    BankCode.DANAMONID -> R.drawable.ic_bank_danamon
                                    BankCode.INTERNASIONALID -> R.drawable.bt_ic_unknown
                                    BankCode.MANDIRI -> R.drawable.ic_bank_mandiri
                                    BankCode.MEGA -> R.drawable.ic_bank_mega
                                    BankCode.MNC -> R.drawable.ic_bank_mnc
                                    BankCode.NEGARA -> R.drawable.ic_bank_bni
                                    BankCode.NEGARAID -> R.drawable.ic_bank_bni
                                    BankCode.OCBC -> R.drawable.ic_bank_ocbc
                                    BankCode.CHINA -> R.drawable.ic_bank_bankofchina
                                    BankCode.PANIN -> R.drawable.ic_bank_panin
                                    BankCode.PERMATA -> R.drawable.ic_bank_permata_
                                    BankCode.QNB -> R.drawable.ic_bank_qnb_
                                    BankCode.BRI -> R.drawable.ic_bank_bri
                                    BankCode.BTN -> R.drawable.ic_bank_btn
                                    BankCode.BTPN -> R.drawable.ic_bank_jenius
                                    BankCode.UOB -> R.drawable.ic_bank_uob
                                    BankCode.CITIBANK -> R.drawable.ic_bank_citibank
                                    BankCode.HSBC -> R.drawable.ic_bank_hsbc
                                    BankCode.NIAGA -> R.drawable.ic_bank_cimb
                                    BankCode.EKONOMIRAHARJA -> R.drawable.bank_ekonomi
                                    BankCode.ICBC -> R.drawable.bank_icbc
                                    BankCode.MUAMALAT -> R.drawable.bt_ic_unknown
                                    BankCode.NUSANTARAPARAHYANGAN -> R.drawable.bank_nusantara_parahyangan
                                    BankCode.PEMBANGUNAN -> R.drawable.bt_ic_unknown
                                    BankCode.SINARMAS -> R.drawable.ic_bank_sinarmas
                                    BankCode.LIPPO -> R.drawable.bt_ic_unknown
                                    BankCode.PRIMASWADANA -> R.drawable.bt_ic_unknown
                                    BankCode.SHINHAN -> R.drawable.ic_bank_shinhan
                                    BankCode.STANDARD -> R.drawable.bank_standard
                                    BankCode.TAMARA -> R.drawable.bt_ic_unknown
                                    BankCode.DANAMON -> R.drawable.ic_bank_danamon
                                    BankCode.CITIBANKNA -> R.drawable.ic_bank_citibank
                                    BankCode.BNI -> R.drawable.ic_bank_bni
                                    BankCode.MANDIRIGAZCARD -> R.drawable.ic_bank_mandiri
                                    BankCode.CIMBNIAGA -> R.drawable.ic_bank_cimb
                                    BankCode.BRI2 -> R.drawable.ic_bank_bri
                                    BankCode.BNI2 -> R.drawable.ic_bank_bni
                                    BankCode.NIAGA2 -> R.drawable.ic_bank_cimb
                                    BankCode.NATIONALNOBU -> R.drawable.ic_bank_nobu
                                    BankCode.BUKOPIN2 -> R.drawable.ic_bank_bukopin
                                    BankCode.NOBU -> R.drawable.ic_bank_nobu
                                    BankCode.BCA2 -> R.drawable.ic_bank_bca
                                    BankCode.DANAMON2 -> R.drawable.ic_bank_danamon
                                    BankCode.CITIBANK2 -> R.drawable.ic_bank_citibank
                                    BankCode.MNC2 -> R.drawable.ic_bank_mnc
                                    BankCode.COMMONWEALTH -> R.drawable.ic_bank_commonwealthbank
                                    BankCode.ARTAJASA -> R.drawable.artajasa
                                }
                                findViewById<AppCompatImageView>(R.id.vLogo).setImageResource(logo)
                            }
                        } catch (e: JSONException) {
                            findViewById<AppCompatImageView>(R.id.vLogo).setImageResource(R.drawable.bt_ic_unknown)
                        }

                    }
                    // Pay-later and wallet both show the returned account's balance, formatted
                    // with the "Rp" prefix, as the source text. They differ only in logo.
                    PaymentMethod.TOK_TOK_PAY_LATER -> {
                        paymentSource =
                            formatPrice((data?.getSerializableExtra("wallet") as WalletAccount).balance,
                                "Rp")
                        findViewById<AppCompatImageView>(R.id.vLogo).setImageResource(R.drawable.ic_toktok)
                    }
                    PaymentMethod.WALLET -> {
                        paymentSource =
                            formatPrice((data?.getSerializableExtra("wallet") as WalletAccount).balance,
                                "Rp")
                        findViewById<AppCompatImageView>(R.id.vLogo).setImageResource(R.drawable.ic_logo_bayarind)
                    }
                    // A null credential number or xcoid becomes an empty string. The account
                    // itself is kept for the success dialog in onOneKlikPaymentResult.
                    PaymentMethod.ONE_KLIK -> {
                        val oneClick = (data?.getSerializableExtra("wallet") as ResAccountOneClick)
                        paymentSource = oneClick.credentialNumber ?: ""
                        xcoId = oneClick.xcoid ?: ""
                        oneClickAccount = oneClick
                        findViewById<AppCompatImageView>(R.id.vLogo).setImageResource(R.drawable.oneklik_logo)
                    }
                    else -> {
                    }
                }
                Timber.d("PAYMENT " + paymentMethod + " " + paymentMethod.method)
                // Every accepted result rewrites vNoRek, replacing the wallet balance that
                // onAccountsLoaded may have set. A method without a branch keeps the previous
                // paymentSource.
                findViewById<AppCompatTextView>(R.id.vNoRek).text = paymentSource
            }
        }
    }

    /**
     * When opened from an order, back starts MainActivity in a cleared task and finishes every
     * activity in this task. Otherwise it behaves like normal back.
     */
    override fun onBackPressed() {
        if (fromOrder) {
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            overridePendingTransition(R.anim.enter, R.anim.exit)
            ActivityCompat.finishAffinity(this)
        } else
            super.onBackPressed()
    }

    /**
     * Sets up view models, the DAO and listeners, then loads. onResume loads again once the
     * activity is shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_direct_invoice_payment)
        _vm =
            ViewModelProviders.of(this).get(DetailInvoiceViewModel::class.java)

        _nvm =
            ViewModelProviders.of(this).get(HistoryViewModel::class.java)

        // The DAO comes from the app database instance, so the table it clears is shared app-wide.
        invoiceNoDao = AppDatabase.getInstance(application).invoiceNoDao()

        fromOrder = intent.getBooleanExtra("order", false)
        isDirect = intent.getBooleanExtra("isDirect", false)

        // Only one of merchantTransactionNumber and transactionNumber is initialized here.
        // loadInvoiceData branches on the same isDirect flag, so it reads only the one that was
        // set. On the direct path, onInvoiceLoaded fills transactionNumber later.
        if (isDirect) {
            merchantTransactionNumber =
                nullToEmpty(intent.getStringExtra("merchantTransactionNumber"))
            invoiceType = nullToEmpty(intent.getStringExtra("typeInvoice"))

        } else {
            transactionNumber = nullToEmpty(intent.getStringExtra("transactionNo"))
            _vm.setTransactionNo(transactionNumber)
        }
        // The view model is given this activity as its context after the transaction number is
        // set.
        _vm.setContext(this)

        findViewById<Toolbar>(R.id.vToolbar).navigationIcon = getDrawable(R.drawable.ic_arrow_back_white_18dp)
        findViewById<Toolbar>(R.id.vToolbar).setNavigationOnClickListener { onNavigationClick() }

        findViewById<SwipeRefreshLayout>(R.id.vSwpLayout).setOnRefreshListener { onRefresh() }

        findViewById<AppCompatButton>(R.id.vBtnReload).setOnClickListener { onReloadClick() }
        // The promo list needs a layout manager before onPromoClick assigns its adapter.
        findViewById<RecyclerView>(R.id.vRecyclerPromo).layoutManager = LinearLayoutManager(applicationContext)

        findViewById<RelativeLayout>(R.id.lytPromo).setOnClickListener { onPromoClick() }
        findViewById<LinearLayout>(R.id.vBtnPaymentMethod).setOnClickListener { onPaymentMethodClick() }
        findViewById<AppCompatButton>(R.id.vBtnPay).setOnClickListener { onPayClick() }
        loadInvoiceData()

    }

    /**
     * Reloads on every return to the screen, then registers the receiver that reloads on order
     * broadcasts.
     */
    override fun onResume() {
        super.onResume()
        loadInvoiceData()
        val filter = IntentFilter(NavigationMenu.ORDER.value)
        registerReceiver(orderReceiver, filter)
    }

    /**
     * Unregisters the receiver registered in onResume, so each resume and stop pair registers and
     * unregisters it once.
     */
    override fun onStop() {
        super.onStop()
        unregisterReceiver(orderReceiver)
    }

    /**
     * Lists the promos checked in PromoDialog using the summary row layout. Rows without a promoId
     * are collapsed to zero size, not removed, so positions still match the data list.
     */
    class PromoAdapter(private val data: List<CheckPromo>) :
            RecyclerView.Adapter<PromoAdapter.ViewHolder>() {
        override fun getItemCount(): Int = data.size
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = data[position]
            holder.titleView.setTextColor(
                ContextCompat.getColor(holder.itemView.context, R.color.primary))
            holder.amountView.setTextColor(
                ContextCompat.getColor(holder.itemView.context, R.color.primary))
            holder.qtyView.visibility = View.VISIBLE
            holder.qtyView.text = "${item.qty}x"
            holder.titleView.text = "${item.title} ${item.subtitle}"
            // When title and subtitle are equal, the title is shown once instead of twice.
            if (item.title == item.subtitle) holder.titleView.text = item.title
            holder.descriptionView.visibility = View.VISIBLE
            holder.descriptionView.text = Html.fromHtml("<i>" + item.description + "</i>")

            // A subtotal of 0.0 shows "Free". Any other value, such as -20000.0, shows
            // formatPrice's output followed by ",-".
            holder.amountView.text =
                ((formatPrice(item.subtotalAfterDiscount, "") + ",-").takeUnless {
                    item.subtotalAfterDiscount == 0.0
                } ?: "Free")
            // Both branches set visibility and size, because recycled holders may come from a row
            // that was collapsed or expanded. The sizes captured at creation restore the original
            // layout.
            if (item.promoId == null) {
                holder.itemView.visibility = View.GONE
                val layoutParam = holder.itemView.layoutParams
                layoutParam.apply {
                    height = 0
                    width = 0
                }
                holder.itemView.layoutParams = layoutParam
            } else {
                holder.itemView.visibility = View.VISIBLE
                val layoutParam = holder.itemView.layoutParams
                layoutParam.apply {
                    height = holder.defaultHeight
                    width = holder.defaultWidth
                }
                holder.itemView.layoutParams = layoutParam
            }


        }


        override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int,
        ): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_summary, parent, false)
            )
        }

        class ViewHolder(itemView: View) :
                RecyclerView.ViewHolder(itemView) {
            val titleView: TextView = itemView.findViewById(R.id.vTitleOrder)
            val amountView: TextView = itemView.findViewById(R.id.vAmountSummary)
            val qtyView: TextView = itemView.findViewById(R.id.vQty)
            val descriptionView: TextView = itemView.findViewById(R.id.vDescription)
            /**
             * The default sizes are read from the inflated layout params when the holder is
             * created, before any collapse can change them.
             */
            val defaultWidth: Int = itemView.layoutParams.width
            val defaultHeight: Int = itemView.layoutParams.height
        }

    }

    /**
     * Shows each sub-order with its total, its own list of items and a cancel button. The click
     * passes the sub-order id to the callback.
     */
    class SubOrderAdapter(private val resInvoiceOrder: InvoiceOrder, private val subOrders: List<PosSubOrder>, private val callback: (String) -> Unit) :
            RecyclerView.Adapter<SubOrderAdapter.ViewHolder>() {
        override fun getItemCount(): Int = subOrders.size
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val resInvoice = resInvoiceOrder
            val item = subOrders[position]
            val onCancelOrderClick = callback
            holder.titleView.text = "Detail Order " + item.number
            holder.amountView.text = formatPrice(item.totalAmount, "") + ",-"
            // Cancel is offered only while the whole invoice is PENDING.
            when (resInvoice.status) {
                PaymentStatus.PENDING -> {
                    holder.cancelView.visibility = View.VISIBLE
                }
                else -> {
                    holder.cancelView.visibility = View.GONE
                }
            }
            // The default color is reset on every bind, so a recycled holder does not keep the
            // "Free" color from a previous row.
            holder.amountView.setTextColor(holder.defaultAmountColors)
            if (item.totalAmount == 0.0) {
                holder.amountView.text = "Free"
                holder.amountView.setTextColor(
                    ContextCompat.getColor(holder.itemView.context, R.color.primary))
            }

            holder.cancelView.setOnClickListener {
                onCancelOrderClick(item.subOrderId)
            }

            // Each sub-order row holds its own nested list with a fresh layout manager.
            holder.itemsView.layoutManager = LinearLayoutManager(holder.itemView.context)
            item.items?.let {
                holder.itemsView.adapter = SubOrderItemAdapter(it)
            }
        }

        override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int,
        ): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_sub_order_2, parent, false)
            )
        }

        class ViewHolder(itemView: View) :
                RecyclerView.ViewHolder(itemView) {
            val titleView: TextView = itemView.findViewById(R.id.vTitleSubOrder)
            val amountView: TextView = itemView.findViewById(R.id.vSubTotalSubOrder)
            /**
             * The inflated amount color is captured once, so binds can restore it after a "Free"
             * row.
             */
            val defaultAmountColors = amountView.textColors

            init {
                val totalTitleView: TextView = itemView.findViewById(R.id.vTitleTotal)
            }

            val itemsView: RecyclerView = itemView.findViewById(R.id.list_item)
            val cancelView: RelativeLayout = itemView.findViewById(R.id.vBtnCancelSubOrder)
        }

    }

    /**
     * Lists the items inside one sub-order: approved quantity, name, price, state name and an
     * optional note.
     */
    class SubOrderItemAdapter(private val item: List<ResPosItem>) :
            RecyclerView.Adapter<SubOrderItemAdapter.ViewHolder>() {
        override fun getItemCount(): Int = item.size
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = item[position]
            holder.quantityView.text = "${item.approvedQuantity}x"
            // When title and subtitle are equal, the name is shown once.
            if (item.title == item.subtitle)
                holder.itemView2.text = item.title
            else
                holder.itemView2.text = "${item.title} ${item.subtitle}"
            holder.priceView.text = formatPrice(item.subtotalAfterDiscount, "") + ",-"
            // The price color is reset first so a recycled holder loses a previous "Free" color. A
            // zero subtotal then shows "Free" in the primary color.
            holder.priceView.setTextColor(holder.defaultPriceColors)
            if (item.subtotalAfterDiscount == 0.0) {
                holder.priceView.text = "Free"
                holder.priceView.setTextColor(
                    ContextCompat.getColor(holder.itemView.context, R.color.primary))
            }
            holder.statusView.text = item.itemStateName
            // The note row is hidden when notes are null or empty, and shown otherwise.
            if (item.notes == "" || item.notes == null) holder.noteView.visibility = View.GONE
            else holder.noteView.visibility = View.VISIBLE
            holder.noteView.text = Html.fromHtml("<i>Note: " + item.notes + "</i>")
        }

        override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int,
        ): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_sub_order_item_2, parent, false)
            )
        }

        class ViewHolder(itemView: View) :
                RecyclerView.ViewHolder(itemView) {
            val quantityView: TextView = itemView.findViewById(R.id.vQuantity)
            val itemView2: TextView = itemView.findViewById(R.id.vItem)
            val priceView: TextView = itemView.findViewById(R.id.vPriceItem)
            val defaultPriceColors = priceView.textColors
            val statusView: TextView = itemView.findViewById(R.id.vStatusPesanan)
            val noteView: TextView = itemView.findViewById(R.id.vNote)
        }

    }

    /**
     * Shows one summary row per sub-order with its total, reusing the same row layout as
     * PromoAdapter.
     */
    class SummaryAdapter(private val data: List<PosSubOrder>) :
            RecyclerView.Adapter<SummaryAdapter.ViewHolder>() {
        override fun getItemCount(): Int = data.size
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = data[position]
            holder.titleView.text = "Total Order " + item.number
            holder.amountView.text = formatPrice(item.totalAmount, "") + ",-"
            // Like the other adapters, this resets to the captured color before a zero total
            // switches the text to "Free".
            holder.amountView.setTextColor(holder.defaultAmountColors)
            if (item.totalAmount == 0.0) {
                holder.amountView.text = "Free"
                holder.amountView.setTextColor(
                    ContextCompat.getColor(holder.itemView.context, R.color.primary))
            }
        }


        override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int,
        ): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_summary, parent, false)
            )
        }

        class ViewHolder(itemView: View) :
                RecyclerView.ViewHolder(itemView) {
            val titleView: TextView = itemView.findViewById(R.id.vTitleOrder)
            val amountView: TextView = itemView.findViewById(R.id.vAmountSummary)
            val defaultAmountColors = amountView.textColors
        }

    }


}
