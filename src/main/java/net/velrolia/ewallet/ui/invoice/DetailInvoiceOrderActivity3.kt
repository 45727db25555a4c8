/*
 * Shows one invoice with its sub-orders, tax, promos and shipping, and takes payment for it. The
 * transaction number from the intent keys the view model. A successful invoice load chains the
 * order-detail, active-feature, promo and store requests through LiveData observers, and these
 * fill the fields the pay flow reads. The payment method comes back from SelectPaymentActivity in
 * onActivityResult, promos come from PromoDialog and the address comes from AddShippingDialog. Pay
 * runs a shipping check, then a server promo check, then the method's own gate and a PIN dialog
 * before submitPayment, whose responses can loop back through number-selection and OTP dialogs.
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
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.activity_detail_invoice_order3.*
import net.velrolia.ewallet.R
import app.model.types.NavigationMenu
import app.model.types.PaymentMethod
import app.model.types.PaymentMethod.CREDIT_CARD
import app.model.types.PaymentMethod.ONE_KLIK
import app.model.types.PaymentMethod.TOK_TOK_PAY_LATER
import app.model.types.PaymentMethod.WALLET
import app.model.types.PaymentStatus
import app.util.formatDateTime
import app.util.formatPrice
import app.model.Account
import app.model.CreditCardAccount
import app.model.WalletAccount
import app.util.nullToEmpty
import app.net.model.ApiResponse2
import app.net.model.ApiResponse2.Status2
import app.network.request.ReqCheckPromo
import app.network.request.ReqShippingAddress
import app.network.request.SelectedPromoRequest
import app.model.response.ActiveFeature
import app.model.response.ConfirmationPromo
import app.model.response.InvoiceOrder
import app.model.response.MsisdnOneklikResponse
import app.model.response.OneKlikTransaction
import app.model.response.PosSubOrder
import app.model.response.CheckPromo
import app.model.response.PromoResponse
import app.model.response.ResAccountOneClick
import app.model.response.ResPosItem
import app.model.response.ResPosOrder
import app.model.response.StoreInfo
import app.util.readAssetJson
import app.util.showDialog
import app.util.showDialogWithDefaults
import app.ui.LockScreenActivity
import app.ui.dialog.AddShippingDialog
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
import androidx.core.app.ActivityCompat

/**
 * Extends LockScreenActivity. All invoice, promo, tax and payment state lives in the fields below;
 * LiveData callbacks and activity results fill them, and the pay button reads them. Nested
 * adapters render promo rows, sub-order summaries, sub-orders and their items.
 */
class DetailInvoiceOrderActivity3 : LockScreenActivity() {

    /**
     * Set once in onCreate from the "transactionNo" extra, with null turned into an empty string;
     * it keys the invoice, detail and payment requests.
     */
    private lateinit var transactionNumber: String
    /**
     * True when the "order" extra is set; back and toolbar-up then restart MainActivity in a fresh
     * task instead of popping this screen.
     */
    private var fromOrderPage = false
    /**
     * Filled from merchantTransactionNumber on each successful invoice load.
     */
    var invoiceNumber: String = ""
    lateinit var _vm: DetailInvoiceViewModel
    private lateinit var _nvm: HistoryViewModel

    var storeId = ""
    /**
     * Selected method; stays WALLET until SelectPaymentActivity returns another. onPayClick
     * switches on it, and onAccountsLoaded shows the wallet balance only while it is WALLET.
     */
    var paymentMethod: PaymentMethod = WALLET
    /**
     * Text put into vNoRek after a method is picked: a formatted balance, a card account number or
     * a credential number.
     */
    var paymentLabel = ""
    /**
     * xcoid of the ONE_KLIK account picked in onActivityResult, sent as the xcoId of ONE_KLIK
     * payments; empty until then.
     */
    var xcoid = ""
    /**
     * Assigned only in the CREDIT_CARD branch of onActivityResult; the CREDIT_CARD pay path reads
     * it.
     */
    lateinit var ccAccount: CreditCardAccount
    /**
     * First entry from accountsLive; the WALLET pay path checks isInitialized before using it.
     */
    lateinit var account: Account
    /**
     * Set on every successful invoice load; the promo, pay, payment-result and shipping code read
     * it, so they need the invoice loaded first.
     */
    lateinit var resInvoiceOrder: InvoiceOrder

    /** The loaded invoice under the name the payment action classes use. */
    val invoiceOrder: InvoiceOrder get() = resInvoiceOrder

    /** Reloads the invoice, as the ORDER broadcast does. */
    fun onOrderBroadcast() = onRefresh()
    /**
     * Store data from _vm.store(storeId); here it is read only in a log line on the card path.
     */
    var storeInfo: StoreInfo? = null
    /**
     * Promos from onPromoListLoaded, handed to PromoDialog; it is lateinit, so onPromoClick needs
     * it assigned first.
     */
    lateinit var resPromo: List<PromoResponse>
    /**
     * Account from a ONE_KLIK selection; its xcoid decides whether onPaymentResult shows the
     * success dialog.
     */
    private var oneKlikAccount: ResAccountOneClick? = null
    /**
     * Number the user picks from the list shown when the device id differs.
     */
    private lateinit var selectedMsisdn: MsisdnOneklikResponse

    /**
     * Total shown in vTotal. It is reset from the invoice, overwritten by the amountLive and
     * totalLive observers, and recomputed with discount and tax in onPromoClick.
     */
    var totalAmount = 0.0
    /**
     * Tax amount from the order detail. It is the base for the promo tax adjustment and the tax
     * part removed from totalAmount before the new tax is added.
     */
    private var taxValue = 0.0
    /**
     * Tax rate in percent, e.g. 10.0 when the detail says "10"; applied to negative promo
     * subtotals.
     */
    private var taxPercent = 0.0
    /**
     * Promos sent with checkPromo and requestPayment. buildSelectedPromos rebuilds the list from
     * selectedPromoLive, or the accepted promos replace it after a partial check; it is empty
     * until one of those runs.
     */
    var selectedPromos = arrayListOf<SelectedPromoRequest>()
    /**
     * Delivery address from the order detail or AddShippingDialog; a non-null value satisfies the
     * shipping check in onPayClick.
     */
    var shippingAddress: ReqShippingAddress? = null
    /**
     * Set when the detail's pointId is "0"; pay is then refused until shippingAddress is set.
     */
    var shippingRequired = false

    /**
     * Order matters here. The layout must be set before the synthetic view fields are touched, and
     * transactionNo and context must reach the view model before loadInvoice observes its data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_invoice_order3)

        _vm =
            ViewModelProviders.of(this).get(DetailInvoiceViewModel::class.java)

        _nvm =
                ViewModelProviders.of(this).get(HistoryViewModel::class.java)

        transactionNumber = intent.getStringExtra("transactionNo").nullToEmpty()
        fromOrderPage = intent.getBooleanExtra("order", false)
        _vm.transactionNo = transactionNumber
        _vm.context = this


        // Toolbar-up takes the same route as the back key.
        vToolbar.setNavigationOnClickListener {
            onNavigateUpClick(it)
        }

        // Pull-to-refresh, the reload button and the ORDER broadcast all re-run loadInvoice.
        vSwpLayout.setOnRefreshListener { this.onRefresh() }

        vBtnReload.setOnClickListener { this.onReloadClick(it) }
        // The promo list is filled only after the user confirms PromoDialog.
        vRecyclerPromo.layoutManager = LinearLayoutManager(applicationContext)
        lytPromo.setOnClickListener { this.onPromoClick(it) }

        vBtnPaymentMethod.setOnClickListener { this.onPaymentMethodClick(it) }

        vBtnPay.setOnClickListener { this.onPayClick(it) }

        // First load; onResume calls loadInvoice again, so a fresh start loads twice.
        loadInvoice()
    }

    /**
     * Same routing as onBackPressed: from the order page it clears the task and starts
     * MainActivity, finishing every activity of this affinity; otherwise it goes back as usual.
     */
    private fun onNavigateUpClick(view: View) {
        if(fromOrderPage){
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            overridePendingTransition(R.anim.enter, R.anim.exit)
            ActivityCompat.finishAffinity(this)
        }else{
            super.onBackPressed()
        }
    }

    private fun onRefresh() {
        loadInvoice()
    }

    private fun onReloadClick(view: View) {
        loadInvoice()
    }

    /**
     * Opens PromoDialog with the loaded promos and invoice; its callback gets the checked promos
     * or null. A list recomputes discount, tax and total and shows the promo rows; null hides the
     * rows and restores the plain tax and amount.
     */
    private fun onPromoClick(view: View) {
        PromoDialog.show(supportFragmentManager, resPromo, resInvoiceOrder) { list ->
            Timber.d("ResCheckPromo " + list)
            if (list != null) {
                // discount sums subtotalAfterDiscount over rows that have a promoId, whatever
                // their sign; rows without a promoId are the ones PromoAdapter collapses.
                var discount = 0.0
                for (promo in list) {
                    if (promo.promoId != null) {
                        discount += promo.subtotalAfterDiscount
                    }
                }
                // Set before the observer below is attached, so that observer receives this value
                // as soon as it registers.
                _vm.discountLive.value = discount
                // promoDiscount keeps only the negative subtotals of rows marked fromPromo, e.g.
                // -20000 and -5000 give -25000.
                var promoDiscount = 0.0
                for (promo in list) {
                    if (promo.promoId != null) {
                        val subtotalAfterDiscount = promo.subtotalAfterDiscount
                        if (subtotalAfterDiscount < 0.0 && promo.fromPromo) {
                            promoDiscount += subtotalAfterDiscount
                        }
                    }
                }
                var newTotalTax = taxValue
                // Negative promo subtotals also reduce the tax by the tax percentage
                if (promoDiscount < 0.0) {
                    // Example: taxValue 10000, taxPercent 10 and promoDiscount -20000 give 10 /
                    // 100 * -20000 + 10000 = 8000.
                    newTotalTax = taxPercent / 100 * promoDiscount + newTotalTax
                }
                _vm.setTaxValue(newTotalTax)
                vTaxValue.text = formatPrice(newTotalTax, "") + ",-"
                // amountLive is attached first, so totalAmount goes back to the base amount before
                // the discount observer adjusts it.
                _vm.amountLive.observe(this, Observer { amount ->
                    if (amount != null) {
                        totalAmount = amount
                    }
                })
                _vm.discountLive.observe(this, Observer { newDiscount ->
                    if (newDiscount != null && newDiscount != 0.0) {
                        // Drops the old tax, then adds the discount and the new tax. For example,
                        // totalAmount 110000, taxValue 10000, discount -20000 and newTotalTax 8000
                        // give -20000 + 100000 + 8000 = 88000. A null or zero discount leaves the
                        // total as amountLive set it. Writing totalLive also updates vTotal
                        // through onTotalChanged.
                        totalAmount = newDiscount + (totalAmount - taxValue) + newTotalTax
                        _vm.totalLive.value = totalAmount
                    }
                })
                vTotal.text = formatPrice(totalAmount, "Rp")
                // selectedPromoLive feeds buildSelectedPromos, which fills the list that
                // checkPromoThen and submitPayment send.
                _vm.selectedPromoLive.observe(this, Observer { buildSelectedPromos(it) })
                vAddedPromo.visibility = View.VISIBLE
                vRecyclerPromo.visibility = View.VISIBLE
                // PromoAdapter gets the whole list and collapses rows without a promoId.
                vRecyclerPromo.adapter = PromoAdapter(list)
            } else {
                vAddedPromo.visibility = View.GONE
                vRecyclerPromo.visibility = View.GONE
                // Without promos, vTotal follows amountLive and the tax goes back to the detail's
                // taxValue.
                _vm.amountLive.observe(this, Observer { amount ->
                    if (amount != null) {
                        vTotal.text = formatPrice(amount, "Rp")
                    }
                })
                _vm.setTaxValue(taxValue)
                vTaxValue.text = formatPrice(taxValue, "") + ",-"
            }
        }
    }

    /**
     * SelectPaymentActivity's reply comes back in onActivityResult under this request code.
     */
    private fun onPaymentMethodClick(view: View) {
        val intent = Intent(this, SelectPaymentActivity::class.java)
        startActivityForResult(intent, SelectPaymentActivity.getDefaultRequestCode())
    }

    /**
     * Pay passes three gates in order. First a shipping address when shippingRequired is set, then
     * the promo check in checkPromoThen, then the method's own check before a PIN dialog leads to
     * submitPayment.
     */
    private fun onPayClick(view: View) {
        Timber.d("REQSELECTEDPROMO " + selectedPromos.toString())
        var canBuy = true
        // When the address is missing only the dialog shows; the when below acts only on canBuy.
        if (shippingRequired && shippingAddress == null) {
            canBuy = false
            showDialogWithDefaults(getString(R.string.lbl_oops),
                "Shipping Address cant be empty"
            )
        }

        when {
            canBuy -> {
                checkPromoThen {
                    // Methods other than WALLET, CREDIT_CARD and ONE_KLIK, such as
                    // TOK_TOK_PAY_LATER, fall to the empty else and do nothing.
                    when (paymentMethod) {
                        WALLET -> {
                            val account = if (this::account.isInitialized) this.account else null
                            // If no account has loaded, or the loaded account is not a
                            // WalletAccount, pressing pay with WALLET selected does nothing.
                            if (account is WalletAccount) {
                                when {
                                    // Compares the invoice total with the loaded wallet balance.
                                    // Equal amounts pass, e.g. a total of 50000 with a balance of
                                    // 50000 goes on to the PIN dialog.
                                    resInvoiceOrder.totalAmount > account.balance -> {
                                        showDialogWithDefaults(getString(R.string.lbl_opps),
                                            getString(R.string.info_balance_not_enought)
                                        )
                                    }
                                    else -> {
                                        // The PIN dialog's result goes in as the otp argument,
                                        // with the wallet id as xcoId and the account number in
                                        // the msisdn slot.
                                        PinDialog3.show(supportFragmentManager,
                                            {
                                                submitPayment(
                                                    account.walletId,
                                                    resInvoiceOrder.totalAmount,
                                                    transactionNumber,
                                                    it,
                                                    account.accountNumber
                                                )
                                            }, null)
                                    }
                                }
                            }
                        }
                        CREDIT_CARD -> {
                            // Uses the card stored by onActivityResult; because it is lateinit, a
                            // card must have been chosen before paying.
                            val card = ccAccount
                            Timber.d("PAYMENT CC USETOKEN " + "\n " + resInvoiceOrder + " \n " + storeInfo)
                            PinDialog3.show(supportFragmentManager, {
                                // The literal "USETOKEN" goes where an OTP or PIN goes for the
                                // other methods; the card's id goes in the xcoId slot.
                                submitPayment(
                                    card.ccId, resInvoiceOrder.totalAmount,
                                    transactionNumber, "USETOKEN",
                                    card.accountNumber
                                )
                            }, null)
                        }
                        ONE_KLIK -> {
                            // Totals below 10000 get an info dialog and no payment; exactly 10000
                            // passes.
                            if (resInvoiceOrder.totalAmount < 10000) {
                                AlertDialogs.openDialogWithPositive(
                                    AlertDialogs.AlertType.INFO,
                                    AlertDialogs.AlertStyle.DEFAULT,
                                    "Info",
                                    getString(R.string.lbl_min_oneklik_transaction),
                                    getString(R.string.lbl_oke),
                                    supportFragmentManager,
                                    {}
                                )
                            } else {
                                PinDialog3.show(supportFragmentManager, {
                                    // OTP and msisdn are empty here; onPaymentResult supplies them
                                    // on the device-check or code "411" paths.
                                    submitPayment(
                                        xcoid, resInvoiceOrder.totalAmount,
                                        transactionNumber, "", ""
                                    )
                                }, null)
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles each requestPayment emission. SUCCESS with a device-id mismatch leads to picking a
     * number and entering an OTP; other SUCCESS results show the success dialog. ERROR with code
     * "411" asks for an OTP. Each OTP resubmits with the same xcoId and amount.
     */
    private fun onPaymentResult(
        b: DetailInvoiceOrderActivity3,
        xcoId: String,
        transactionId: String,
        mssidnId: String,
        d: Double,
        response: ApiResponse2<*>?
    ) {
        when (response?.status) {
            Status2.SUCCESS -> {
                // Hides the progress view left by LOADING before any dialog opens.
                showState("success")
                // The data is cast to OneKlikTransaction whatever the method; a null result shows
                // nothing further.
                val data = response?.data as OneKlikTransaction?
                if (data != null) {
                    if (data.status == OneKlikTransaction.TransactionStatus.DEVICE_ID_IS_DIFFERENT.status) {
                        // An empty msisdnlist shows a generic error; a null list matches neither
                        // branch, so nothing is shown.
                        if (data.msisdnlist?.size == 0) {
                            showDialogWithDefaults(getString(R.string.lbl_error),
                                getString(R.string.lbl_something_wrong)
                            )
                        } else {
                            if (data.msisdnlist != null)
                                OneKlikListDialog.showOneKlikList(supportFragmentManager,
                                    data.msisdnlist!!, { selected ->
                                        selectedMsisdn = selected;
                                        // The OTP dialog's flag is true here and false on the
                                        // "411" path. The retry uses the transactionID from this
                                        // response, not the original transaction number.
                                        OtpDialog2.show(supportFragmentManager,
                                            true, xcoId, data.transactionID ?: "",
                                            selected.msisdnid) {
                                            submitPayment(
                                                xcoId,
                                                d,
                                                data.transactionID ?: "",
                                                it,
                                                selected.msisdnid
                                            )
                                        }
                                    })
                        }
                    } else {
                        // The success dialog appears only when oneKlikAccount has an xcoid, and
                        // only a ONE_KLIK selection sets it; the dialog's close action opens
                        // MainActivity.
                        oneKlikAccount?.xcoid?.let {
                            SuccessDialogOneKlik.showTopUp(
                                resInvoiceOrder.transactionType,
                                it, data.transactionID ?: "", supportFragmentManager,
                                shippingAddress,
                                { MainActivity.launch(this) })
                        }
                    }
                }
            }
            Status2.LOADING -> {
                showState("loading")
            }
            Status2.ERROR -> {
                // ERROR also uses the "success" state, so the detail stays visible under the
                // dialog.
                showState("success")
                if (response?.code == "411") {
                    // Code "411" reopens OTP entry with the original ids, and the entered code
                    // resubmits the same payment.
                    OtpDialog2.show(
                        supportFragmentManager,
                        false,
                        xcoId,
                        transactionId,
                        mssidnId
                    ) {
                        submitPayment(xcoId, d, transactionId, it, mssidnId)
                    }
                } else {
                    // Other errors show the server message, or an empty message when there is
                    // none.
                    showDialogWithDefaults(getString(R.string.lbl_error),
                        response?.message ?: "")
                }
            }
            else -> {
            }
        }
    }


    /**
     * Runs function at once when no promos are selected; otherwise the server confirms the
     * selection first and onPromoCheckResult decides whether to go on. Example: with an empty
     * selectedPromos, pressing pay with WALLET goes straight to the balance check.
     */
    private fun checkPromoThen(function: () -> Unit) {
        if(selectedPromos.size > 0){
            // merchantId is sent as text, and the invoice's transactionNo keys the check.
            val HitCheck = ReqCheckPromo(resInvoiceOrder.merchantId.toString(),
                resInvoiceOrder.transactionNo)
            // Copies only promoId and promoRewardItemId into fresh request objects.
            val listSelectedPromo = arrayListOf<SelectedPromoRequest>()
            Timber.d("REQSELECTEDPROMO " + selectedPromos.toString())
            for (item in selectedPromos){
                listSelectedPromo.add(SelectedPromoRequest(item.promoId, item.promoRewardItemId))
            }
            HitCheck.selectedPromo = listSelectedPromo
            Timber.d("REQSELECTEDPROMO2 " + HitCheck.toString())
            // Each emission, LOADING included, reaches onPromoCheckResult.
            _vm.checkPromo(HitCheck).observe(this,
                Observer { b -> onPromoCheckResult(function, b) })
        } else {
            function()
        }
    }

    /**
     * SUCCESS with no failedPromoMessage continues. SUCCESS with a message asks the user first; on
     * continue, the accepted promos replace selectedPromos and the check runs again. ERROR shows
     * the message and drops the payment.
     */
    private fun onPromoCheckResult(
        function: () -> Unit,
        b: ApiResponse2<*>?
    ) {
        when (b?.status) {
            Status2.SUCCESS -> {
                showState("success")
                val failedPromoMessage = (b?.data as ConfirmationPromo?)?.failedPromoMessage
                if (!failedPromoMessage.isNullOrEmpty()) {
                    AlertDialogs.openDialogWithCancel(
                        AlertDialogs.AlertType.SUCCESS,
                        AlertDialogs.AlertStyle.CONFIRM,
                        "INFORMATION",
                        failedPromoMessage,
                        getString(R.string.lbl_continue_payment),
                        getString(R.string.lbl_cancel),
                        supportFragmentManager,
                        {
                            // Rebuilds the selection from acceptedPromo, parsing each promoId as
                            // an Int; entries with a null or empty promoId are dropped.
                            var listSelectedPromo = arrayListOf<SelectedPromoRequest>()
                            for (item in (b?.data as ConfirmationPromo).acceptedPromo) {
                                if (!item.promoId.isNullOrEmpty()) {
                                    listSelectedPromo.add(
                                        SelectedPromoRequest(
                                            Integer.parseInt(item.promoId),
                                            item.promoRewardItemId
                                        )
                                    )
                                }
                            }
                            selectedPromos = listSelectedPromo
                            // Re-checks with the reduced list; if no promo was accepted the list
                            // is empty, and function runs straight away.
                            checkPromoThen(function)
                        }, { })
                } else {
                    function()
                }
            }
            Status2.LOADING -> {
                showState("loading")
            }
            Status2.ERROR -> {
                showState("success")
                showDialog(getString(R.string.lbl_oops), b?.message ?: "", null, null)
            }
            else -> {
            }
        }
    }


    /**
     * Reloads on every resume, e.g. after returning from SelectPaymentActivity, and listens for
     * the ORDER broadcast only while in the foreground.
     */
    override fun onResume() {
        super.onResume()

        loadInvoice()

        registerReceiver(refreshReceiver, IntentFilter(NavigationMenu.ORDER.value))
    }

    override fun onPause() {
        super.onPause()
        // Must pair with registerReceiver in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(refreshReceiver)
    }

    fun loadInvoice() {
        _nvm.fetchDetail(transactionNumber.toString())
            .observe(this, Observer { })
        // onAccountsLoaded keeps the first account for the WALLET path.
        _vm.accountsLive
            .observe(this, Observer { b -> onAccountsLoaded(b) })
        // onInvoiceStatus drives the screen state and chains the remaining requests.
        _vm.invoiceLive.observe(this, Observer { onInvoiceStatus(it) })
    }

    /**
     * Listens for the action in NavigationMenu.ORDER.value and reloads the invoice.
     */
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Timber.d("Receiver")
            onRefresh()
        }
    }

    /**
     * Switches between progress, detail and error views by name; any other string changes nothing.
     * "loading" leaves vError and the refresh spinner as they were, while "success" and "error"
     * both stop the spinner.
     */
    fun showState(state: String) {
        when (state) {
            "loading" -> {
                vProgressBar.visibility = View.VISIBLE
                lytDetail.visibility = View.GONE
            }
            "success" -> {
                vSwpLayout.isRefreshing = false
                vProgressBar.visibility = View.GONE
                lytDetail.visibility = View.VISIBLE
                vError.visibility = View.GONE
            }
            "error" -> {
                vError.visibility = View.VISIBLE
                vProgressBar.visibility = View.GONE
                lytDetail.visibility = View.GONE
                vSwpLayout.isRefreshing = false
            }
            else -> {
            }
        }
    }

    /**
     * Shows or hides the promo divider and the tappable promo row together.
     */
    fun showPromoSection(isShow: Boolean) {
        if (isShow) {
            viewPromo.visibility = View.VISIBLE
            lytPromo.visibility = View.VISIBLE
        } else {
            viewPromo.visibility = View.GONE
            lytPromo.visibility = View.GONE
        }
    }

    /**
     * On SUCCESS with data it stores the invoice, fills the header and totals, seeds the view
     * model amount and starts the detail, feature and store requests. SUCCESS with null data only
     * switches to the detail view.
     */
    private fun onInvoiceStatus(b: ApiResponse2<InvoiceOrder>?) {
        when (b?.status) {
            Status2.SUCCESS -> {
                showState("success")
                val data = b?.data
                if (data != null) {
                    // Stored first, so later callbacks and the pay flow can read it.
                    resInvoiceOrder = data
                    vOrderNumber.text = data.merchantTransactionNumber
                    _vm.getInvoiceDetail(transactionNumber)
                        .observe(this, Observer { onInvoiceDetailLoaded(it) })
                    // The status text comes from the enum, except APPROVED, which shows as UNPAID;
                    // status must be non-null here.
                    vState.text = data.status!!.status
                    if (data.status!! == PaymentStatus.APPROVED) {
                        vState.text = "UNPAID"
                    }
                    // Any status but PAID keeps the pay button visible; PAID hides both pay and
                    // the payment method row.
                    if (data.status != PaymentStatus.PAID) {
                        vBtnPay.visibility = View.VISIBLE
                    } else {
                        vBtnPay.visibility = View.GONE
                        lytPaymentMethod.visibility = View.GONE
                    }
                    vTransactionId.text = data.transactionNo
                    vMerchant.text = data.storeName
                    vTransactionDate.text = formatDateTime(data.transactionDate)
                    vTotal.text = formatPrice(data.totalAmount, "Rp")
                    vTotalSummary.text = formatPrice(data.totalAmount, "Rp")
                    // The field and amountLive both start from the invoice total, and onPromoClick
                    // builds its discounted total on top of this.
                    totalAmount = data.totalAmount
                    _vm.setAmount(totalAmount)
                    // totalLive carries totals recomputed by the promo flow back into vTotal.
                    _vm.totalLive.observe(this,
                        Observer { onTotalChanged(it) })
                    invoiceNumber = data.merchantTransactionNumber.toString()
                    storeId = data.storeId ?: ""
                    // Captured for the feature callback, which needs it to fetch this
                    // transaction's promo items.
                    val transactionNo = data.transactionNo
                    _vm.activeFeaturesLive.observe(this,
                        Observer { b -> onTransactionPromosLoaded(transactionNo, b) })
                    // storeId falls back to an empty string when the invoice has none.
                    _vm.store(storeId)
                        .observe(this, Observer { b -> onStoreTokenLoaded(b) })
                }
            }
            Status2.LOADING -> {
                showState("loading")
            }
            Status2.ERROR -> {
                showState("error")
            }
            else -> {
            }
        }
    }

    /**
     * A null total is ignored; otherwise the field and vTotal both follow totalLive.
     */
    private fun onTotalChanged(temp: Double?) {
        val total = temp ?: return
        totalAmount = total
        vTotal.text = formatPrice(total, "Rp")
    }

    /**
     * Uses the POS order detail to fill tax, sub-orders, summary, shipping and delivery status. It
     * also sets taxValue, taxPercent, shippingAddress and shippingRequired for the promo and pay
     * paths. Non-SUCCESS states change nothing.
     */
    private fun onInvoiceDetailLoaded(
        b: ApiResponse2<ResPosOrder>?
    ) {
        when (b?.status) {
            Status2.SUCCESS -> {
                val data = b?.data
                if (data != null) {
                    // When present, the invoice id replaces the merchant number in vOrderNumber.
                    if (data.invoice != null && !data.invoice!!.id.isNullOrEmpty()) {
                        vOrderNumber.text = data.invoice!!.id
                    }
                    if (data.taxName != null && data.taxName != "") {
                        // Example: taxName "VAT" with taxPercent "10.0" shows "VAT 10%". The rate
                        // is truncated, so "11.5" shows 11%.
                        vTaxName.text =
                            data.taxName + " " + data.taxPercent.toDouble().toInt() + "%"
                    }
                    // An empty taxValue shows "0,-" and counts as 0.0; other values are parsed as
                    // doubles.
                    vTaxValue.text = if (data.taxValue == "") "0,-" else formatPrice(
                        data.taxValue.toDouble(),
                        ""
                    ) + ",-"
                    taxValue = if(data.taxValue == "") 0.0 else data.taxValue.toDouble()
                    taxPercent = if(data.taxPercent != "") data.taxPercent.toDouble() else 0.0
                    // taxLive carries the adjusted tax from onPromoClick into vTaxValue.
                    _vm.taxLive.observe(this,
                        Observer { onTaxValueChanged(it) })
                    if (data.subOrder != null) {
                        vListSubOrder.layoutManager =
                            LinearLayoutManager(applicationContext)
                        vListSubOrder.adapter =
                            SubOrderAdapter(data, resInvoiceOrder, data.subOrder) {
                                AlertDialogs.openDialogWithCancel(
                                    AlertDialogs.AlertType.SUCCESS,
                                    AlertDialogs.AlertStyle.CONFIRM,
                                    "Cancel Order",
                                    "Are you sure want to cancel this order?",
                                    "Yes",
                                    "No",
                                    supportFragmentManager,
                                    { _vm.cancelSubOrder(it) },
                                    { }
                                )
                            }
                        vRecyclerSummary.layoutManager =
                            LinearLayoutManager(applicationContext)
                        vRecyclerSummary.adapter =
                            SubOrderSummaryAdapter(data.subOrder)
                        // A shipping record already on the order fills in the address and hides
                        // the add button, so the shipping check in onPayClick passes.
                        if (data.shipping != null) {
                            lnyDetailShipping.visibility = View.VISIBLE
                            vShippingName.text = data.shipping.name
                            vShippingPhoneNumber.text = data.shipping.phone
                            vShippingAddress.text = data.shipping.address
                            shippingAddress =
                                ReqShippingAddress(
                                    data.shipping.address,
                                    phone = data.shipping.phone,
                                    name = data.shipping.name
                                )
                            vAddShipping.visibility = View.GONE
                        }
                    } else {
                        // With no sub-orders, the payment method, summary and pay rows are all
                        // hidden.
                        vListSubOrder.visibility = View.GONE
                        lytPaymentMethod.visibility = View.GONE
                        lytSummary.visibility = View.GONE
                        lytPay.visibility = View.GONE
                    }
                    // A pointId of "0" shows the shipping section, sets shippingRequired and wires
                    // the add-address button.
                    if (data!!.pointId == "0") {
                        lnyShipping.visibility = View.VISIBLE
                        shippingRequired = true
                        vAddShipping.setOnClickListener { this.onAddShippingClick(it) }
                        // Delivery status shows only for PAID orders that have a status name.
                        if (resInvoiceOrder.status == PaymentStatus.PAID) {
                            if (!data.deliveryStatusName.isNullOrEmpty()) {
                                lnyDeliveringStatus.visibility = View.VISIBLE
                                vDeliveryStatus.text = data.deliveryStatusName
                            }
                        } else {
                            lnyDeliveringStatus.visibility = View.GONE
                        }
                        // A cancelled order hides the whole shipping section.
                        if (resInvoiceOrder.status == PaymentStatus.CANCELLED) {
                            lnyShipping.visibility = View.GONE
                        }
                    } else {
                        lnyShipping.visibility = View.GONE
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Null values from taxLive are ignored.
     */
    private fun onTaxValueChanged(temp: Double?) {
        val total = temp ?: return
        vTaxValue.text = formatPrice(total, "") + ",-"
    }

    /**
     * The dialog returns a ReqShippingAddress. Storing it lets onPayClick proceed, and the button
     * text changes to offer editing.
     */
    private fun onAddShippingClick(view: View) {
        AddShippingDialog.show(supportFragmentManager) {
            lnyDetailShipping.visibility = View.VISIBLE
            vShippingName.text = it.name
            vShippingPhoneNumber.text = it.phone
            vShippingAddress.text = it.address
            shippingAddress = it
            vAddShipping.text = "Change Address"
        }
    }

    /**
     * Fetches promo items once for each active feature whose type is "PROMO" and whose status is
     * true; other features are skipped, and a non-SUCCESS response does nothing.
     */
    private fun onTransactionPromosLoaded(transactionNo: String, response: ApiResponse2<*>?) {
        if (response?.status == Status2.SUCCESS) {
            val features = response?.data as List<ActiveFeature>?
            if (features != null) {
                for (feature in features) {
                    if (feature.type == "PROMO" && feature.status) {
                        _vm.getTransactionItems(transactionNo).observe(this,
                            Observer { b -> onPromoListLoaded(b) })
                    }
                }
            }
        }
    }

    /**
     * Shows checked promos as summary rows in the primary color, with quantity, title, italic
     * description and price.
     */
    class PromoAdapter(val promos : List<CheckPromo>) : RecyclerView.Adapter<PromoAdapter.PromoViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_summary, parent, false)
            return PromoViewHolder(view)
        }

        override fun onBindViewHolder(holder: PromoViewHolder, position: Int) {
            val promo = promos[position]
            holder.titleView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.primary))
            holder.amountView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.primary))
            holder.qtyView.visibility = View.VISIBLE
            holder.qtyView.text = "${promo.qty}x"
            holder.titleView.text = "${promo.title} ${promo.subtitle}"
            // When title and subtitle are equal the title appears once, e.g. "Gift Gift" becomes
            // "Gift".
            if(promo.title == promo.subtitle){
                holder.titleView.text = promo.title
            }
            holder.descriptionView.visibility = View.VISIBLE
            // Html.fromHtml renders the description inside an italic tag, so any markup in it is
            // interpreted too.
            holder.descriptionView.text = Html.fromHtml("<i>" + promo.description + "</i>")
            var payamount = formatPrice(promo.subtotalAfterDiscount, "") + ",-"
            // A subtotal of exactly 0.0 shows "Free" instead of a price.
            if(promo.subtotalAfterDiscount == 0.0){
                payamount = "Free"
            }
            holder.amountView.text = payamount
            // Rows without a promoId are shrunk to zero size rather than removed, so positions
            // stay aligned with the list.
            if(promo.promoId == null){
                holder.itemView.visibility = View.GONE
                val layoutParams = holder.itemView.layoutParams
                layoutParams.height = 0
                layoutParams.width = 0
                holder.itemView.layoutParams = layoutParams
            } else {
                // A recycled holder may have been collapsed, so each visible bind restores the
                // saved layout size.
                holder.itemView.visibility = View.VISIBLE
                val layoutParams = holder.itemView.layoutParams
                layoutParams.height = holder.initialHeight
                layoutParams.width = holder.initialWidth
                holder.itemView.layoutParams = layoutParams
            }
        }

        override fun getItemCount(): Int {
            return promos.size
        }

        class PromoViewHolder(itemView: View ) : RecyclerView.ViewHolder(itemView){
            /**
             * Layout size captured when the holder is created, before any collapse, and used to
             * restore it.
             */
            val initialWidth: Int = itemView.layoutParams.width
            val initialHeight: Int = itemView.layoutParams.height
            val titleView: TextView = itemView.findViewById(R.id.vTitleOrder)
            val amountView: TextView = itemView.findViewById(R.id.vAmountSummary)
            val qtyView: TextView = itemView.findViewById(R.id.vQty)
            val descriptionView: TextView = itemView.findViewById(R.id.vDescription)
        }
    }

    /**
     * One summary row per sub-order with its total.
     */
    class SubOrderSummaryAdapter(private val items : List<PosSubOrder>) :
        RecyclerView.Adapter<SubOrderSummaryAdapter.SubOrderSummaryViewHolder>() {

        override fun onBindViewHolder(holder: SubOrderSummaryViewHolder, position: Int) {
            val order = items[position]
            holder.titleView.text = "Total Order " + order.number
            holder.amountView.text = formatPrice(order.totalAmount, "") + ",-"
            // The default color is reset first because a recycled holder may still carry the
            // primary color from a "Free" row.
            holder.amountView.setTextColor(holder.defaultAmountColors)
            if(order.totalAmount == 0.0){
                holder.amountView.text = "Free"
                holder.amountView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.primary))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubOrderSummaryViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_summary, parent, false)
            return SubOrderSummaryViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        class SubOrderSummaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
            val titleView: TextView = itemView.findViewById(R.id.vTitleOrder)
            val amountView: TextView = itemView.findViewById(R.id.vAmountSummary)
            /**
             * Colors as inflated from row_summary, kept for the reset in onBindViewHolder.
             */
            val defaultAmountColors = amountView.textColors
        }
    }

    /**
     * Shows each sub-order with its total, a cancel button and a nested item list; posOrder is
     * passed on to the item adapter.
     */
    class SubOrderAdapter(
        private val posOrder: ResPosOrder,
        private val invoiceOrder: InvoiceOrder,
        private val subOrders : List<PosSubOrder>,
        val onCancel : (id : String) -> Unit) : RecyclerView.Adapter<SubOrderAdapter.SubOrderViewHolder>() {

        override fun onBindViewHolder(holder: SubOrderViewHolder, position: Int) {
            val order = subOrders[position]
            holder.titleView.text = "Detail Order " + order.number
            holder.totalView.text = formatPrice(order.totalAmount, "") + ",-"

            // The cancel button shows on every row when the invoice's isCompleted is true, and on
            // none otherwise.
            holder.cancelButton.visibility = if(invoiceOrder.isCompleted) View.VISIBLE else View.GONE

            // Reset before the zero check, for the same recycling reason as the summary rows.
            holder.totalView.setTextColor(holder.defaultTotalColors)
            if(order.totalAmount == 0.0){
                holder.totalView.text = "Free"
                holder.totalView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.primary))
            }

            // The listener is replaced on each bind, so a recycled row cancels the sub-order it
            // currently shows.
            holder.cancelButton.setOnClickListener { onCancel.invoke(order.subOrderId) }

            // The nested list gets a new layout manager and adapter on each bind.
            holder.itemsList.layoutManager = LinearLayoutManager(holder.itemView.context)
            order.items?.let { holder.itemsList.adapter = SubOrderItemAdapter(posOrder, it) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubOrderViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_sub_order_2, parent, false)
            return SubOrderViewHolder(view)
        }

        override fun getItemCount(): Int {
           return subOrders.size
        }

        class SubOrderViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
            val titleView: TextView = itemView.findViewById(R.id.vTitleSubOrder)
            val totalView: TextView = itemView.findViewById(R.id.vSubTotalSubOrder)
            val defaultTotalColors = totalView.textColors
            val titleTotalView: TextView = itemView.findViewById(R.id.vTitleTotal)
            val itemsList: RecyclerView = itemView.findViewById(R.id.list_item)
            val cancelButton: RelativeLayout = itemView.findViewById(R.id.vBtnCancelSubOrder)
        }
    }

    /**
     * Rows for the items of one sub-order, showing approved quantity, title, price, state name and
     * note.
     */
    class SubOrderItemAdapter(private val posOrder: ResPosOrder,
        private val items: List<ResPosItem>) : RecyclerView.Adapter<SubOrderItemAdapter.SubOrderItemViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubOrderItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_sub_order_item_2, parent, false)
            return SubOrderItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: SubOrderItemViewHolder, position: Int) {
            val subOrderItem = items[position]
            holder.quantityView.text = "${subOrderItem.approvedQuantity}x"
            if(subOrderItem.title == subOrderItem.subtitle){
                holder.itemTitleView.text = subOrderItem.title
            }else{
                holder.itemTitleView.text = "${subOrderItem.title} ${subOrderItem.subtitle}"
            }
            // Each bind resets the price color after setting the price, then applies "Free"
            // styling only for a zero subtotal.
            holder.priceView.text = formatPrice(subOrderItem.subtotalAfterDiscount, "") + ",-"
            holder.priceView.setTextColor(holder.defaultPriceColors)
            if(subOrderItem.subtotalAfterDiscount == 0.0){
                holder.priceView.text = "Free"
                holder.priceView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.primary))
            }
            holder.statusView.text = subOrderItem.itemStateName
            // A null or empty note hides the note view; its text is still set.
            if(subOrderItem.notes == "" || subOrderItem.notes == null){
                holder.noteView.visibility = View.GONE
            } else {
                holder.noteView.visibility = View.VISIBLE
            }
            holder.noteView.text = Html.fromHtml("<i>Note: " + subOrderItem.notes + "</i>")
            // Items of an order whose pointId is "0" hide the status row.
            if(posOrder.pointId == "0"){
                holder.statusLayout.visibility = View.GONE
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        class SubOrderItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val quantityView: TextView = itemView.findViewById(R.id.vQuantity)
            val itemTitleView: TextView = itemView.findViewById(R.id.vItem)
            val priceView: TextView = itemView.findViewById(R.id.vPriceItem)
            val defaultPriceColors = priceView.textColors
            val statusView: TextView = itemView.findViewById(R.id.vStatusPesanan)
            val noteView: TextView = itemView.findViewById(R.id.vNote)
            val statusLayout: LinearLayout = itemView.findViewById(R.id.lnyStatus)
        }
    }

    /**
     * Keeps the promo list and shows the promo section when it has entries; LOADING and ERROR hide
     * the section. An empty list is still stored but leaves the section as it was.
     */
    private fun onPromoListLoaded(b: ApiResponse2<List<PromoResponse>>?) {
        when(b?.status){
            Status2.SUCCESS -> {
                val data = b?.data
                if (data != null) {
                    if (data.size > 0) {
                        showPromoSection(true)
                    }
                    resPromo = data
                }
            }
            Status2.LOADING -> {
                showPromoSection(false)
            }
            Status2.ERROR -> {
                showPromoSection(false)
            }
            else -> {
            }
        }
    }

    /**
     * storeInfo keeps its previous value on error or missing data.
     */
    private fun onStoreTokenLoaded(b: ApiResponse2<StoreInfo>?) {
        when (b?.status) {
            Status2.SUCCESS -> {
                val data = b?.data
                if (data != null) {
                    storeInfo = data
                }
            }
            Status2.ERROR -> {
                Timber.d("ERROR " + b?.message)
            }
            else -> {
            }
        }
    }

    /**
     * Rebuilds selectedPromos from scratch on each selectedPromoLive emission; null just clears
     * it. Reward type 2 adds one request with the promo id only. Type 1 adds one request per
     * reward product, e.g. promo 7 with items 3 and 4 gives (7, 3) and (7, 4). Type 1 without
     * products, and every other type, adds nothing.
     */
    private fun buildSelectedPromos(temp: ArrayList<PromoResponse>?) {
        selectedPromos.clear()
        if (temp != null) {
            for (promo in temp) {
                if (promo.promoRewardTypeId == 2) {
                    selectedPromos.add(
                        SelectedPromoRequest(
                            promo.id
                        )
                    )
                } else if (promo.promoRewardTypeId == 1) {
                    val productSelectedPromo =
                        promo.reward.product
                            ?: continue
                    for (selectedPromo in productSelectedPromo) {
                        selectedPromos.add(
                            SelectedPromoRequest(
                                promo.id,
                                selectedPromo.rewardItemId
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Takes the first account and, while WALLET is selected, shows its balance. A null or empty
     * list, or a first account that is not a WalletAccount, throws inside the try and is dropped;
     * in the cast case, account is already assigned.
     */
    private fun onAccountsLoaded(temp: List<Account>?) {
        try {
            val accounts = temp!!
            account = accounts[0]
            if (paymentMethod == WALLET)
                vNoRek.text = formatPrice((accounts[0] as WalletAccount).balance, "Rp")
        } catch (ex: Exception) {
        }
    }

    /**
     * Single entry point for every payment attempt, OTP retries included. It sends the current
     * selectedPromos list object and the invoice's transaction type. Every response is routed to
     * onPaymentResult with the same ids and amount, so a retry can resend them.
     */
    fun submitPayment(
        xcoId: String, amount: Double, transactionId: String, otp: String,
        mssidnId: String
    ) {
        val promoRequest = selectedPromos
        _vm.requestPayment(
            xcoId, amount, transactionId, otp,
            resInvoiceOrder.transactionType,
            promoRequest
        ).observe(this,
            Observer { b ->
                onPaymentResult(
                    this, xcoId, transactionId, mssidnId,
                    amount, b
                )
            })
    }

    /**
     * Handles the SelectPaymentActivity reply. It reads the method from "paymentMethod" and the
     * account from "wallet", whose type depends on the method, then updates paymentLabel, the logo
     * and vNoRek. Other request codes and cancelled results change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SelectPaymentActivity.getDefaultRequestCode() && resultCode == Activity.RESULT_OK) {
            paymentMethod = data?.getSerializableExtra("paymentMethod") as PaymentMethod
            when (paymentMethod) {
                WALLET -> {
                    val account = data?.getSerializableExtra("wallet") as WalletAccount
                    paymentLabel = formatPrice(account.balance, "Rp")
                    vLogo.setImageResource(R.drawable.ic_logo_bayarind)
                }
                TOK_TOK_PAY_LATER -> {
                    // Labelled like WALLET but with its own logo; onPayClick has no branch for
                    // this method.
                    val account = data?.getSerializableExtra("wallet") as WalletAccount
                    paymentLabel = formatPrice(account.balance, "Rp")
                    vLogo.setImageResource(R.drawable.ic_toktok)
                }
                CREDIT_CARD -> {
                    val account = data?.getSerializableExtra("wallet") as CreditCardAccount
                    paymentLabel = account.accountNumber
                    // Stored for the CREDIT_CARD pay path.
                    ccAccount = account

                    /******BANK LOGO */
                    try {
                        // bank.json is keyed by the first six characters of the card account
                        // number, and each entry gives a bank_id and a sub_card_type1.
                        val bankJson = readAssetJson("bank.json")
                        val obj = JSONObject(bankJson)
                        val bin = paymentLabel.substring(0, 6)
                        // getJSONObject throws JSONException when the key is absent, so an unknown
                        // prefix lands in the catch and shows the unknown logo.
                        if (obj.getJSONObject(bin) != null) {
                            val bankId = obj.getJSONObject(bin).getString("bank_id")
                            val type = obj.getJSONObject(bin).getString("sub_card_type1")
                            Timber.d("bank_id " + bankId + " type " + type)
                            val isDebit = type == "DEBIT"
                            // This when is an expression over every BankCode, so adding a BankCode
                            // entry needs a branch here before the code compiles. Several codes
                            // share a logo, and some use bt_ic_unknown.
                            val imageId = when (BankCode.fromBankId(bankId)) {
                                BankCode.UNKNOWN -> {
                                    R.drawable.bt_ic_unknown
                                }
                                BankCode.AEON -> {
                                    R.drawable.ic_bank_aeon
                                }
                                BankCode.AMERICANEXPRESSBNI -> {
                                    R.drawable.ic_bank_americanexpress
                                }
                                BankCode.DBS -> {
                                    R.drawable.ic_bank_dbs
                                }
                                BankCode.ARTHAGRAHA -> {
                                    R.drawable.ic_bank_arthagraha
                                }
                                BankCode.BALI -> {
                                    R.drawable.bt_ic_unknown
                                }
                                BankCode.BUKOPIN -> {
                                    R.drawable.ic_bank_bukopin
                                }
                                BankCode.BCA -> {
                                    R.drawable.ic_bank_bca
                                }
                                BankCode.CIMB -> {
                                    R.drawable.ic_bank_cimb
                                }
                                BankCode.DANAMONID -> {
                                    R.drawable.ic_bank_danamon
                                }
                                BankCode.INTERNASIONALID -> {
                                    R.drawable.bt_ic_unknown
                                }
                                BankCode.MANDIRI -> {
                                    R.drawable.ic_bank_mandiri
                                }
                                BankCode.MEGA -> {
                                    R.drawable.ic_bank_mega
                                }
                                BankCode.MNC -> {
                                    R.drawable.ic_bank_mnc
                                }
                                BankCode.NEGARA -> {
                                    R.drawable.ic_bank_bni
                                }
                                BankCode.NEGARAID -> {
                                    R.drawable.ic_bank_bni
                                }
                                BankCode.OCBC -> {
                                    R.drawable.ic_bank_ocbc
                                }
                                BankCode.CHINA -> {
                                    R.drawable.ic_bank_bankofchina
                                }
                                BankCode.PANIN -> {
                                    R.drawable.ic_bank_panin
                                }
                                BankCode.PERMATA -> {
                                    R.drawable.ic_bank_permata_
                                }
                                BankCode.QNB -> {
                                    R.drawable.ic_bank_qnb_
                                }
                                BankCode.BRI -> {
                                    R.drawable.ic_bank_bri
                                }
                                BankCode.BTN -> {
                                    R.drawable.ic_bank_btn
                                }
                                BankCode.BTPN -> {
                                    R.drawable.ic_bank_jenius
                                }
                                BankCode.UOB -> {
                                    R.drawable.ic_bank_uob
                                }
                                BankCode.CITIBANK -> {
                                    R.drawable.ic_bank_citibank
                                }
                                BankCode.HSBC -> {
                                    R.drawable.ic_bank_hsbc
                                }
                                BankCode.NIAGA -> {
                                    R.drawable.ic_bank_cimb
                                }
                                BankCode.EKONOMIRAHARJA -> {
                                    R.drawable.bank_ekonomi
                                }
                                BankCode.ICBC -> {
                                    R.drawable.bank_icbc
                                }
                                BankCode.MUAMALAT -> {
                                    R.drawable.bt_ic_unknown
                                }
                                BankCode.NUSANTARAPARAHYANGAN -> {
                                    R.drawable.bank_nusantara_parahyangan
                                }
                                BankCode.PEMBANGUNAN -> {
                                    R.drawable.bt_ic_unknown
                                }
                                BankCode.SINARMAS -> {
                                    R.drawable.ic_bank_sinarmas
                                }
                                BankCode.LIPPO -> {
                                    R.drawable.bt_ic_unknown
                                }
                                BankCode.PRIMASWADANA -> {
                                    R.drawable.bt_ic_unknown
                                }
                                BankCode.SHINHAN -> {
                                    R.drawable.ic_bank_shinhan
                                }
                                BankCode.STANDARD -> {
                                    R.drawable.bank_standard
                                }
                                BankCode.TAMARA -> {
                                    R.drawable.bt_ic_unknown
                                }
                                BankCode.DANAMON -> {
                                    R.drawable.ic_bank_danamon
                                }
                                BankCode.CITIBANKNA -> {
                                    R.drawable.ic_bank_citibank
                                }
                                BankCode.BNI -> {
                                    R.drawable.ic_bank_bni
                                }
                                BankCode.MANDIRIGAZCARD -> {
                                    R.drawable.ic_bank_mandiri
                                }
                                BankCode.CIMBNIAGA -> {
                                    R.drawable.ic_bank_cimb
                                }
                                BankCode.BRI2 -> {
                                    R.drawable.ic_bank_bri
                                }
                                BankCode.BNI2 -> {
                                    R.drawable.ic_bank_bni
                                }
                                BankCode.NIAGA2 -> {
                                    R.drawable.ic_bank_cimb
                                }
                                BankCode.NATIONALNOBU -> {
                                    R.drawable.ic_bank_nobu
                                }
                                BankCode.BUKOPIN2 -> {
                                    R.drawable.ic_bank_bukopin
                                }
                                BankCode.NOBU -> {
                                    R.drawable.ic_bank_nobu
                                }
                                BankCode.BCA2 -> {
                                    R.drawable.ic_bank_bca
                                }
                                BankCode.DANAMON2 -> {
                                    R.drawable.ic_bank_danamon
                                }
                                BankCode.CITIBANK2 -> {
                                    R.drawable.ic_bank_citibank
                                }
                                BankCode.MNC2 -> {
                                    R.drawable.ic_bank_mnc
                                }
                                BankCode.COMMONWEALTH -> {
                                    R.drawable.ic_bank_commonwealthbank
                                }
                                BankCode.ARTAJASA -> {
                                    R.drawable.artajasa
                                }
                            }
                            vLogo.setImageResource(imageId)
                        }

                    } catch (e: JSONException) {
                        vLogo.setImageResource(R.drawable.bt_ic_unknown)
                    }
                }
                ONE_KLIK -> {
                    val account = data?.getSerializableExtra("wallet") as ResAccountOneClick
                    // Stored for the ONE_KLIK pay path; a null xcoid becomes an empty string.
                    xcoid = account.xcoid ?: ""
                    // Kept so onPaymentResult can show the success dialog.
                    oneKlikAccount = account
                    paymentLabel = account.credentialNumber ?: ""
                    vLogo.setImageResource(R.drawable.oneklik_logo)
                }
                else -> {
                }
            }
            Timber.d("PAYMENT $paymentMethod ${paymentMethod.method}")
            // Applies to every method, including the else branch, which keeps the previous label.
            vNoRek.text = paymentLabel
        }
    }

    /**
     * From the order page the app restarts at MainActivity in a new task and finishes all
     * activities of this affinity; otherwise the normal back behavior applies.
     */
    override fun onBackPressed() {
        if(fromOrderPage){
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            overridePendingTransition(R.anim.enter, R.anim.exit)
            ActivityCompat.finishAffinity(this)
        }else{
            super.onBackPressed()
        }

    }

}
