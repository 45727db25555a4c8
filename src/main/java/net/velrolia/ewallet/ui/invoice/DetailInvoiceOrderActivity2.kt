/*
 * Holds the invoice-payment state that the helper actions in app.invoice.payment share with this
 * activity; many fields are public so those actions can read and change them. onCreate reads the
 * extras, wires the views and calls refreshData. Each successful invoice answer sets
 * resInvoiceOrder and chains two requests: the POS order for tax, shipping and sub-orders, and the
 * active features, which may load promo items. The promo dialog sets promoDiscount, and
 * updateGrandTotal turns it into grandTotal. The payment method arrives through onActivityResult,
 * and onPayClick checks the amounts before opening a PIN dialog with a handler for that method.
 * Anything that reads resInvoiceOrder must run after the first invoice answer.
 */
package net.velrolia.ewallet.ui.invoice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.invoice.payment.CancelOrderAction
import app.invoice.payment.InvoiceSubmitHandler
import app.invoice.payment.OpenPaymentAction
import app.invoice.payment.PaymentRetryAction
import app.invoice.payment.ScrollToShippingRunnable
import app.invoice.payment.TransactionAmountTracker
import app.invoice.payment.WalletPaymentLauncher
import app.model.CreditCardAccount
import app.model.WalletAccount
import app.model.response.CheckPromo
import app.model.response.InvoiceOrder
import app.model.response.MsisdnOneklikResponse
import app.model.response.OneKlikTransaction
import app.model.response.PromoResponse
import app.model.response.ResAccountOneClick
import app.model.response.ResPosOrder
import app.model.response.StoreInfo
import app.model.types.PaymentMethod
import app.model.types.PaymentStatus
import app.net.model.ApiResponse2
import app.network.request.DeliveryRequest
import app.network.request.SelectedPromoRequest
import app.ui.LockScreenActivity
import app.ui.dialog.AlertDialogs
import app.ui.dialog.LoadingDialog
import app.ui.dialog.OneKlikListDialog
import app.ui.dialog.OtpDialog2
import app.ui.dialog.PinDialog3
import app.ui.dialog.PromoDialog
import app.ui.dialog.SuccessDialogOneKlik
import app.util.formatDateTime
import app.util.formatPrice
import app.util.nullToEmpty
import app.util.showDialogWithDefaults
import com.google.firebase.analytics.FirebaseAnalytics
import net.velrolia.ewallet.AppDatabase
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.main.MainActivity
import net.velrolia.ewallet.ui.payment.CCPaymentActivity

/**
 * An order (or direct invoice) with its sub-orders, tax, promos and shipping, paid here by wallet,
 * card or OneKlik after the method is chosen in SelectPaymentActivity2. Started by the deep link
 * (merchantTransactionNumber + typeInvoice, isDirect) and by the order screens (transactionNo).
 */
class DetailInvoiceOrderActivity2 : LockScreenActivity() {

    lateinit var _vm: DetailInvoiceViewModel
    /**
     * Set on the first SUCCESS invoice answer. Reading it earlier throws, and only
     * updateGrandTotal checks isInitialized first.
     */
    lateinit var resInvoiceOrder: InvoiceOrder
    lateinit var resPosOrder: ResPosOrder
    /** The outlet of the order, loaded with it; its id is the paying account of card payments. */
    var storeInfo: StoreInfo? = null
    /**
     * Set when request code 88 returns a CREDIT_CARD choice.
     */
    lateinit var ccAccount: CreditCardAccount
    lateinit var mFirebaseAnalytics: FirebaseAnalytics
    var cancelDialog: DialogFragment = LoadingDialog.instance

    /**
     * Taken from merchantTransactionNumber, or empty when that is null.
     */
    var orderNumber: String = ""
    /**
     * Taken from the chosen ONE_KLIK account, or empty when its xcoid is null.
     */
    var xcoId: String = ""
    /**
     * Equals totalAmount plus promoDiscount. The wallet balance check, the ONE_KLIK minimum and
     * both analytics events read it.
     */
    var grandTotal: Double = 0.0
    /**
     * Zero or negative: the sum of negative promo subtotals. For example, a totalAmount of 50000
     * with promos of -5000 and -2500 gives -7500 here and a grandTotal of 42500.
     */
    var promoDiscount: Double = 0.0
    /**
     * Cleared in onPosOrderLoaded once the tax has arrived.
     */
    var refreshTaxPending: Boolean = false
    /**
     * True when the POS order's pointId is "0"; while reqDelivery is null, it blocks onPayClick.
     */
    var shippingRequired: Boolean = false
    var reqDelivery: DeliveryRequest? = null
    /**
     * Cleared and rebuilt on each productData emission, and sent with every ONE_KLIK payment.
     */
    var selectedPromos: ArrayList<SelectedPromoRequest> = ArrayList()

    private var transactionNo = ""
    private var fromOrder = false
    private var isDirect = false
    private var merchantTransactionNumber = ""
    private var invoiceType = ""
    var paymentMethod: PaymentMethod? = null
    private var wallet: WalletAccount? = null
    private var oneClickAccount: ResAccountOneClick? = null
    private var taxValue = 0.0
    /**
     * Empty until promo items load. A later answer with null data keeps the previous list.
     */
    private var resPromo: List<PromoResponse> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_invoice_order2)
        _vm = ViewModelProviders.of(this).get(DetailInvoiceViewModel::class.java)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // The direct path passes merchantTransactionNumber and typeInvoice; start passes only
        // transactionNo and the order flag.
        fromOrder = intent.getBooleanExtra("order", false)
        isDirect = intent.getBooleanExtra("isDirect", false)
        transactionNo = nullToEmpty(intent.getStringExtra("transactionNo"))
        merchantTransactionNumber = nullToEmpty(intent.getStringExtra("merchantTransactionNumber"))
        invoiceType = nullToEmpty(intent.getStringExtra("typeInvoice"))
        // The deep link's pending page is handled once it opens here, so MainActivity does not open it again.
        if (isDirect) AppDatabase.getInstance(application).invoiceNoDao().clearAll()

        findViewById<Toolbar>(R.id.vToolbar).setNavigationOnClickListener { onBackPressed() }
        findViewById<SwipeRefreshLayout>(R.id.vSwpLayout).setOnRefreshListener { refreshData() }
        findViewById<AppCompatButton>(R.id.vBtnReload).setOnClickListener { refreshData() }
        findViewById<RecyclerView>(R.id.vRecyclerPromo).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.vListSubOrder).layoutManager = LinearLayoutManager(this)
        findViewById<RelativeLayout>(R.id.lytPromo).setOnClickListener { onPromoClick() }
        findViewById<LinearLayout>(R.id.vBtnPaymentMethod).setOnClickListener { OpenPaymentAction(this).invoke() }
        findViewById<AppCompatButton>(R.id.vBtnPay).setOnClickListener { onPayClick() }
        // Only the non-direct path observes invoiceLive here. The direct path observes whatever
        // getTransaction returns, inside refreshData.
        if (!isDirect) _vm.invoiceLive.observe(this, Observer { onInvoiceLoaded(it) })
        // Keeps selectedPromos in step with the promos the view model holds.
        _vm.productData.observe(this, Observer { onSelectedPromosChanged(it) })
        refreshData()
    }

    /**
     * When opened from an order screen, back starts MainActivity as the root of a new task and
     * finishes this task's activities; otherwise it behaves as normal.
     */
    override fun onBackPressed() {
        if (fromOrder) {
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            overridePendingTransition(R.anim.enter, R.anim.exit)
            ActivityCompat.finishAffinity(this)
        } else {
            super.onBackPressed()
        }
    }

    /** Loads the invoice again: by merchant number and type on the direct path, else by number (invoiceLive). */
    fun refreshData() {
        if (isDirect) {
            _vm.getTransaction(merchantTransactionNumber, invoiceType).observe(this, Observer { onInvoiceLoaded(it) })
        } else {
            // Triggers the invoiceLive observer registered in onCreate rather than returning a
            // LiveData.
            _vm.setTransactionNo(transactionNo)
        }
    }

    private fun onInvoiceLoaded(result: ApiResponse2<InvoiceOrder>?) {
        when (result?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                showState("success")
                // A SUCCESS with null data shows the detail view but leaves the previously loaded
                // state as it is.
                val invoice = result.data ?: return
                resInvoiceOrder = invoice
                transactionNo = invoice.transactionNo
                orderNumber = invoice.merchantTransactionNumber ?: ""
                findViewById<TextView>(R.id.vOrderNumber).text = invoice.merchantTransactionNumber
                findViewById<TextView>(R.id.vTransactionId).text = invoice.transactionNo
                findViewById<TextView>(R.id.vMerchant).text = invoice.storeName
                findViewById<TextView>(R.id.vTransactionDate).text = formatDateTime(invoice.transactionDate)
                // APPROVED is shown as "UNPAID"; any other status shows its own status text.
                findViewById<TextView>(R.id.vState).text =
                    if (invoice.status == PaymentStatus.APPROVED) "UNPAID" else invoice.status.status
                // Only PAID hides the pay and method sections; every other status keeps them
                // visible.
                val payable = invoice.status != PaymentStatus.PAID
                findViewById<LinearLayout>(R.id.lytPay).visibility = if (payable) View.VISIBLE else View.GONE
                findViewById<CardView>(R.id.lytPaymentMethod).visibility = if (payable) View.VISIBLE else View.GONE
                // Recomputes the total with whatever promoDiscount an earlier promo choice left.
                updateGrandTotal()
                // Every successful invoice answer, refreshes included, sends these requests again
                // and adds new observers.
                _vm.getTransactionStatus(invoice.transactionNo).observe(this, Observer { onPosOrderLoaded(it) })
                _vm.getActiveFeatures().observe(this, Observer { features ->
                    if (features?.status == ApiResponse2.Status2.SUCCESS &&
                        features.data?.any { it.type == "PROMO" && it.status } == true
                    ) {
                        _vm.getTransactionItems(invoice.transactionNo).observe(this, Observer { onPromoItemsLoaded(it) })
                    }
                })
            }
            ApiResponse2.Status2.LOADING -> showState("loading")
            ApiResponse2.Status2.ERROR -> showState("error")
            else -> {
            }
        }
    }

    private fun onPosOrderLoaded(result: ApiResponse2<ResPosOrder>?) {
        // Non-SUCCESS answers and null data change nothing.
        if (result?.status != ApiResponse2.Status2.SUCCESS) return
        val order = result.data ?: return
        resPosOrder = order
        // An empty taxValue counts as 0.0.
        taxValue = if (order.taxValue == "") 0.0 else order.taxValue.toDouble()
        findViewById<TextView>(R.id.vTaxName).text =
            if (order.taxName.isNullOrEmpty()) "" else order.taxName + " " + order.taxPercent.toDoubleOrNull()?.toInt() + "%"
        // Formatted with no prefix and given a ",-" suffix.
        findViewById<TextView>(R.id.vTaxValue).text = formatPrice(taxValue, "") + ",-"
        refreshTaxPending = false
        // An order without an outlet point ("0") is delivered, so it needs its shipping data.
        shippingRequired = order.pointId == "0"
        findViewById<CardView>(R.id.lnyShipping).visibility = if (shippingRequired) View.VISIBLE else View.GONE
        if (shippingRequired) showShipping()
        // Each sub-order row can ask to cancel its item. CancelOrderAction runs only on "Yes", and
        // "No" runs an empty lambda.
        order.subOrder?.let { subOrders ->
            findViewById<RecyclerView>(R.id.vListSubOrder).adapter =
                DirectInvoicePaymentActivity.SubOrderAdapter(resInvoiceOrder, subOrders) { itemId ->
                    AlertDialogs.openDialogWithCancel(
                        AlertDialogs.AlertType.SUCCESS,
                        AlertDialogs.AlertStyle.CONFIRM,
                        "Cancel Order",
                        "Are you sure want to cancel this order?",
                        "Yes",
                        "No",
                        supportFragmentManager,
                        CancelOrderAction(this, itemId),
                        {}
                    )
                }
        }
    }

    /** Shipping of a delivered order, as the invoice carries it; its cost goes into the total. */
    private fun showShipping() {
        val shipping = resInvoiceOrder.shippingData
        findViewById<TextView>(R.id.vShippingName).text = shipping?.destinationName ?: ""
        findViewById<TextView>(R.id.vShippingAddress).text = shipping?.address ?: ""
        findViewById<TextView>(R.id.vShippingCourier).text =
            shipping?.let { "${it.displayCourier} ${it.displayServiceCode} ${formatPrice(it.shippingCost, "Rp")}" } ?: ""
        reqDelivery = shipping?.let {
            // Null when the invoice has no shippingData. With shippingRequired true, that stops
            // onPayClick at the address check.
            DeliveryRequest(
                price = it.shippingCost,
                destinationAddress = it.address,
                serviceCode = it.serviceCode,
                destinationContactName = it.destinationName,
                destinationContactPhone = it.destinationPhoneNumber,
                courierCode = it.courierCode,
                displayService = it.displayServiceCode,
                merchantTrxNo = resInvoiceOrder.merchantTransactionNumber ?: "",
                transactionType = resInvoiceOrder.transactionType
            )
        }
        // Posting waits until the views have laid out, so the scroll reaches the shipping card.
        findViewById<NestedScrollView>(R.id.scroll).post(ScrollToShippingRunnable(this))
    }

    private fun onPromoItemsLoaded(result: ApiResponse2<List<PromoResponse>>?) {
        val promos = result?.data
        // The promo row shows only when the answer is SUCCESS with a non-empty list.
        val show = result?.status == ApiResponse2.Status2.SUCCESS && !promos.isNullOrEmpty()
        if (promos != null) resPromo = promos
        findViewById<View>(R.id.viewPromo).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.lytPromo).visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun onPromoClick() {
        // Needs resInvoiceOrder, so it must not run before the first invoice answer.
        PromoDialog.show(supportFragmentManager, resPromo, resInvoiceOrder) { promos ->
            showPromoList(promos ?: emptyList())
            // Only discounts coming from a promo lower the amount to pay.
            promoDiscount = promos?.filter { it.promoId != null && it.fromPromo && it.subtotalAfterDiscount < 0.0 }
                ?.sumOf { it.subtotalAfterDiscount } ?: 0.0
            updateGrandTotal()
        }
    }

    /** The promos the dialog keeps (it sets them after its callback), as the payment sends them. */
    private fun onSelectedPromosChanged(promos: List<PromoResponse>?) {
        // Cleared first, then rebuilt. Reward type 2 adds one request per promo, type 1 adds one
        // per reward product carrying its rewardItemId, and other types add nothing.
        selectedPromos.clear()
        promos?.forEach { promo ->
            when (promo.promoRewardTypeId) {
                2 -> selectedPromos.add(SelectedPromoRequest(promo.id))
                1 -> promo.reward.product?.forEach { selectedPromos.add(SelectedPromoRequest(promo.id, it.rewardItemId)) }
                else -> {
                }
            }
        }
    }

    fun showPromoList(promos: List<CheckPromo>) {
        val list = findViewById<RecyclerView>(R.id.vRecyclerPromo)
        // An empty list hides both the list and the added icon and clears selectedPromos. The
        // discount itself is set by the promo dialog callback.
        list.visibility = if (promos.isEmpty()) View.GONE else View.VISIBLE
        findViewById<AppCompatImageView>(R.id.vAddedPromo).visibility = if (promos.isEmpty()) View.GONE else View.VISIBLE
        list.adapter = DirectInvoicePaymentActivity.PromoAdapter(promos)
        if (promos.isEmpty()) selectedPromos.clear()
        updateGrandTotal()
    }

    private fun updateGrandTotal() {
        // Does nothing until the first invoice has arrived.
        if (!::resInvoiceOrder.isInitialized) return
        grandTotal = resInvoiceOrder.totalAmount + promoDiscount
        findViewById<TextView>(R.id.vTotal).text = formatPrice(grandTotal, "Rp")
    }

    fun showState(state: String) {
        val progress = findViewById<ProgressBar>(R.id.vProgressBar)
        val detail = findViewById<LinearLayout>(R.id.lytDetail)
        val error = findViewById<LinearLayout>(R.id.vError)
        // Unknown states are ignored. "loading" leaves the error view as it was.
        when (state) {
            "loading" -> {
                progress.visibility = View.VISIBLE
                detail.visibility = View.GONE
            }
            "success" -> {
                findViewById<SwipeRefreshLayout>(R.id.vSwpLayout).isRefreshing = false
                progress.visibility = View.GONE
                detail.visibility = View.VISIBLE
                error.visibility = View.GONE
            }
            "error" -> {
                findViewById<SwipeRefreshLayout>(R.id.vSwpLayout).isRefreshing = false
                progress.visibility = View.GONE
                detail.visibility = View.GONE
                error.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    fun logSuccessTransaction() {
        // The amount logged is grandTotal as it stands when logging, so any promo discount is
        // included.
        mFirebaseAnalytics.logEvent("success_transaction", Bundle().apply {
            putString("transaction_no", transactionNo)
            putString("payment_method", paymentMethod?.method)
            putDouble("amount", grandTotal)
        })
    }

    fun logFailedTransaction() {
        mFirebaseAnalytics.logEvent("failed_transaction", Bundle().apply {
            putString("transaction_no", transactionNo)
            putString("payment_method", paymentMethod?.method)
            putDouble("amount", grandTotal)
        })
    }

    /** Runs the payment only while the order's outlet is active. */
    fun validateOutletThen(action: () -> Unit) {
        val storeId = resInvoiceOrder.storeId ?: ""
        // Each call sends a fresh store request, so the outlet is checked again before every
        // attempt.
        _vm.getStore(storeId).observe(this, Observer<ApiResponse2<StoreInfo>> { result ->
            when (result?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    showState("success")
                    storeInfo = result.data
                    // Only active == 0 blocks the payment; null data or any other value runs the
                    // action.
                    if (result.data?.active == 0) {
                        showDialogWithDefaults(getString(R.string.lbl_opps), "Outlet is closed, the order cannot be paid now")
                    } else {
                        action()
                    }
                }
                ApiResponse2.Status2.LOADING -> showState("loading")
                ApiResponse2.Status2.ERROR -> {
                    // On error the state goes back to "success" so the detail view replaces the
                    // progress under the dialog.
                    showState("success")
                    showDialogWithDefaults(getString(R.string.lbl_opps), result.message)
                }
                else -> {
                }
            }
        })
    }

    private fun onPayClick() {
        // The shipping check comes before the method check, so a missing address wins over an
        // unset method.
        if (shippingRequired && reqDelivery == null) {
            showDialogWithDefaults(getString(R.string.lbl_oops), "Shipping Address cant be empty")
            return
        }
        when (paymentMethod) {
            PaymentMethod.WALLET, PaymentMethod.TOK_TOK_PAY_LATER -> {
                // A missing wallet counts as a balance of 0.0, and the balance check applies to
                // WALLET only, not TOK_TOK_PAY_LATER.
                val balance = wallet?.balance ?: 0.0
                if (paymentMethod == PaymentMethod.WALLET && grandTotal > balance) {
                    showDialogWithDefaults(getString(R.string.lbl_opps), getString(R.string.info_balance_not_enought))
                } else {
                    // Each method opens the PIN dialog with its own handler built around this
                    // activity.
                    PinDialog3.show(supportFragmentManager, WalletPaymentLauncher(this), null)
                }
            }
            PaymentMethod.CREDIT_CARD -> PinDialog3.show(supportFragmentManager, InvoiceSubmitHandler(this), null)
            PaymentMethod.ONE_KLIK -> {
                // The minimum is compared with grandTotal after discount: 12000 with a -3000 promo
                // gives 9000 and is refused.
                if (grandTotal < 10000) {
                    showDialogWithDefaults(getString(R.string.lbl_info), getString(R.string.lbl_min_oneklik_transaction))
                } else {
                    PinDialog3.show(supportFragmentManager, TransactionAmountTracker(this), null)
                }
            }
            else -> showDialogWithDefaults(getString(R.string.lbl_oops), getString(R.string.lbl_please_select_payment_method))
        }
    }

    /** A OneKlik payment; the answer may ask for an OTP ("411") or a number on a new device. */
    fun submitOneKlikPayment(xcoId: String, amount: Double, transactionNo: String, otp: String, msisdnId: String) {
        // Every attempt goes through the outlet check first, including resubmits that carry an
        // OTP.
        validateOutletThen {
            _vm.payOneKlik(xcoId, amount, transactionNo, otp, resInvoiceOrder.transactionType, selectedPromos)
                .observe(this, Observer { onOneKlikResult(xcoId, amount, transactionNo, msisdnId, it) })
        }
    }

    private fun onOneKlikResult(
        xcoId: String,
        amount: Double,
        transactionNo: String,
        msisdnId: String,
        result: ApiResponse2<OneKlikTransaction>?
    ) {
        when (result?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                showState("success")
                val transaction = result.data ?: return
                // On a new device the user picks one of the returned numbers, then enters an OTP,
                // and PaymentRetryAction continues. An empty list counts as a failure.
                if (transaction.status == OneKlikTransaction.TransactionStatus.DEVICE_ID_IS_DIFFERENT.status) {
                    val numbers = transaction.msisdnlist
                    if (numbers.isNullOrEmpty()) {
                        logFailedTransaction()
                        showDialogWithDefaults(getString(R.string.lbl_error), getString(R.string.lbl_something_wrong))
                    } else {
                        OneKlikListDialog.showOneKlikList(supportFragmentManager, numbers, { msisdn: MsisdnOneklikResponse ->
                            OtpDialog2.show(
                                supportFragmentManager, true, xcoId, transaction.transactionID ?: "", msisdn.msisdnid ?: "",
                                callback = PaymentRetryAction(amount, this, xcoId, transaction, msisdn)
                            )
                        })
                    }
                } else {
                    logSuccessTransaction()
                    // Closing the success dialog goes to MainActivity.
                    SuccessDialogOneKlik.showTopUp(
                        resInvoiceOrder.transactionType, xcoId, transaction.transactionID ?: "", supportFragmentManager
                    ) {
                        MainActivity.launch(this)
                    }
                }
            }
            ApiResponse2.Status2.LOADING -> showState("loading")
            ApiResponse2.Status2.ERROR -> {
                showState("success")
                // Code "411" asks for an OTP and resubmits with the same ids and the new OTP;
                // every other error is logged as failed.
                if (result.code == "411") {
                    OtpDialog2.show(supportFragmentManager, false, xcoId, transactionNo, msisdnId) { otp ->
                        submitOneKlikPayment(xcoId, amount, transactionNo, otp, msisdnId)
                    }
                } else {
                    logFailedTransaction()
                    showDialogWithDefaults(getString(R.string.lbl_error), result.message)
                }
            }
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The card page (CardPaymentAction's redirect) answers under its own code: the invoice shows what the bank did.
        if (requestCode == CCPaymentActivity.activityRequestCode && resultCode == Activity.RESULT_OK) refreshData()
        // Request code 88 returns the chosen method in the "paymentMethod" extra and its account
        // in "wallet"; both casts need those extras present.
        if (requestCode == 88 && resultCode == Activity.RESULT_OK && data != null) {
            val method = data.getSerializableExtra("paymentMethod") as PaymentMethod
            paymentMethod = method
            val logo = findViewById<AppCompatImageView>(R.id.vLogo)
            val label = findViewById<TextView>(R.id.vNoRek)
            when (method) {
                PaymentMethod.WALLET, PaymentMethod.TOK_TOK_PAY_LATER -> {
                    val account = data.getSerializableExtra("wallet") as WalletAccount
                    wallet = account
                    label.text = formatPrice(account.balance, "Rp")
                    logo.setImageResource(R.drawable.ic_logo_bayarind)
                }
                PaymentMethod.CREDIT_CARD -> {
                    val card = data.getSerializableExtra("wallet") as CreditCardAccount
                    ccAccount = card
                    label.text = card.getAccountNumber()
                    logo.setImageResource(R.drawable.bt_ic_unknown)
                }
                PaymentMethod.ONE_KLIK -> {
                    val account = data.getSerializableExtra("wallet") as ResAccountOneClick
                    oneClickAccount = account
                    // Kept for the ONE_KLIK payment; empty when the account has no xcoid.
                    xcoId = account.xcoid ?: ""
                    label.text = account.credentialNumber ?: ""
                    logo.setImageResource(R.drawable.oneklik_logo)
                }
                else -> {
                }
            }
        }
    }

    companion object {
        /**
         * Opens the non-direct path: isDirect stays false, so the invoice loads through
         * setTransactionNo and invoiceLive.
         */
        fun start(activity: Activity, transactionNo: String, fromOrder: Boolean) {
            val intent = Intent(activity, DetailInvoiceOrderActivity2::class.java)
            intent.putExtra("transactionNo", transactionNo)
            intent.putExtra("order", fromOrder)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.enter, R.anim.exit)
        }
    }

    // No-op callbacks
    object NoOpA : () -> Unit {
        override fun invoke() {

        }
    }

    object NoOpB : () -> Unit {
        override fun invoke() {

        }
    }

    object NoOpC : () -> Unit {
        override fun invoke() {

        }
    }
}
