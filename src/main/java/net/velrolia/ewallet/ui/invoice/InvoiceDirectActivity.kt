/*
 * Shows the details of one payment transaction behind the lock screen: onCreate reads a
 * transaction number from the launching intent and hands it to DetailInvoiceViewModel before
 * observeInvoice starts listening to invoiceLive. Each successful invoice response fills the
 * header views, with branches chosen by store id, merchant name, transaction type, payment method,
 * product name and status. It then observes a second call, getTransactionStatus, whose result
 * fills tax values, the order number and a list of sub orders. AdapterListSubOrder renders each
 * sub order with a nested list built by AdapterSubOrderItem. The storeId field is set by the
 * invoice observer and read again when sub-order results arrive.
 */
package net.velrolia.ewallet.ui.invoice

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.ClipboardManager
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.formatDateTime
import app.util.formatPrice
import app.util.getColorCompat
import app.util.getDrawableCompat
import app.util.getStringRes
import app.model.ItemDetail
import app.net.model.ApiResponse2
import app.model.response.PosSubOrder
import app.model.response.ResPosItem
import app.model.types.OrderType
import app.model.types.PaymentMethod
import app.model.types.PaymentStatus
import app.ui.LockScreenActivity
import app.viewmodel.history.HistoryViewModel
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.activity_invoice_direct2.*
import kotlinx.android.synthetic.main.row_invoice_order_catalog3.*
import kotlinx.android.synthetic.main.row_sub_invoice_order_item3.*
import net.velrolia.ewallet.App
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.more.WebViewActivity
import timber.log.Timber

class InvoiceDirectActivity : LockScreenActivity() {

    /**
     * _vm supplies both the invoice LiveData and the per-transaction status call; _nVm is used
     * here only to start fetchDetail, whose result is discarded.
     */
    lateinit var _vm: DetailInvoiceViewModel
    lateinit var _nVm: HistoryViewModel
    /**
     * Null when the intent carries no "transactionNo" extra; in that case neither view model
     * receives a number and no sub-order request is made.
     */
    var transactionNo: String? = null
    /**
     * Set from each successful invoice response, falling back to "" when the response has none;
     * the value "EDUCATION" switches several layout branches here and in the sub-order rows.
     */
    var storeId: String = ""

    /**
     * Swaps between the progress view and the detail container, and hides the error view on every
     * call, so the ERROR branch has to make the error view visible after calling this.
     */
    private fun showLoading(isLoading: Boolean) {
        error.visibility = View.GONE
        if (isLoading) {
            linearDetail.visibility = View.GONE
            vProgress.visibility = View.VISIBLE
        } else {
            linearDetail.visibility = View.VISIBLE
            vProgress.visibility = View.GONE
        }
    }

    /**
     * Order matters here: the layout must be set before any synthetic view is touched, and the
     * view model gets the transaction number before observeInvoice starts observing its invoice
     * data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invoice_direct2)
        _vm = ViewModelProviders.of(this).get(DetailInvoiceViewModel::class.java)
        _nVm = ViewModelProviders.of(this).get(HistoryViewModel::class.java)
        // getStringExtra returns null when the extra is absent, which leaves transactionNo null.
        transactionNo = intent.getStringExtra("transactionNo")
        intent
        error.visibility = View.GONE
        setSupportActionBar(vToolbar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        vToolbar.navigationIcon = getDrawableCompat(R.drawable.ic_arrow_back_black_24dp)
        // Toolbar navigation runs the superclass back handling directly.
        vToolbar.setNavigationOnClickListener {
            super.onBackPressed()
        }
        // The screen starts in the loading state and stays there until the first invoice emission
        // changes it.
        showLoading(true)
        // The reload button runs observeInvoice again against the same invoiceLive, with this
        // activity as lifecycle owner.
        vBtnReload.setOnClickListener {
            observeInvoice()
        }
        try {
            // The fetchDetail result is handed to ignoreResult, which does nothing with it; any
            // exception raised while starting or observing that call is caught and dropped.
            transactionNo?.let { _nVm.fetchDetail(it).observe(this) { response -> ignoreResult(response) } }
        } catch (ex: Exception) {
            // do nothing
        }
        transactionNo?.let {
            // The invoice view model only receives a number when one was passed in the intent.
            _vm.setTransactionNo(it)
        }
        observeInvoice()
    }

    /**
     * Uses the android.text.ClipboardManager text property with the application context, so the
     * copy does not depend on this activity, then shows a short toast confirming the copy.
     */
    private fun copyToClipboard(text: String?) {
        val clipboard: ClipboardManager = App.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.text = text
        Toast.makeText(App.context, "Text berhasil di salin", Toast.LENGTH_SHORT).show()
    }

    /**
     * Attaches an observer to invoiceLive; each emission is routed by its status, and a null
     * response or an unlisted status falls into the empty else branch.
     */
    private fun observeInvoice() {

        _vm.invoiceLive.observe(this) {
            when (it?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    showLoading(false)
                    val res = it.data
                    // The extra section starts hidden on every success and is shown again only by
                    // the EDUCATION branch when a token is present.
                    lytOther.visibility = View.GONE
                    res?.let { it ->
                        storeId = res.storeId ?: ""

                        Timber.d(storeId + "cek")

                        // for debugging purpose to get ResInvoiceOrder
                        Timber.d("ResInvoiceOrder $res")

                        // RRN
                        if (res.rrn != null) {
                            // Both a null and an empty reference number show the dash label.
                            if (res.rrn != "") {
                                vReffNumber.text = res.rrn
                            } else {
                                vReffNumber.text = getString(R.string.lbl_dash)
                            }
                        } else {
                            vReffNumber.text = getString(R.string.lbl_dash)
                        }

                        // Fee Amount
                        if (res.transactionFeeAmount > 0.0) {
                            lytFee.visibility = View.VISIBLE
                            vFeeAmount.text = res.transactionFeeAmount.formatPrice("Rp")
                            lnyAmountWithTip.visibility = View.VISIBLE
                            val setamountTip = res.transactionFeeAmount + res.totalAmount
                            vTotalAmountPlusTip.text = setamountTip.formatPrice("Rp")
                        }
                        // The EDUCATION store shows the store name as the transaction type and
                        // hides the order number views.
                        if (storeId == "EDUCATION"){
                            vMerchant.text = "On Apps"
                            vTrxType.text = res.storeName
                            vOrderNumber.visibility = View.GONE
                            vOrderId.visibility = View.GONE
                            vListSubOrder.visibility = View.VISIBLE

                            // The token goes to the extra section only when non-empty, and tapping
                            // it copies the displayed text.
                            if (!res.token.isNullOrEmpty()){
                                lytOther.visibility = View.VISIBLE
                                vTokopediaVoucher.text = res.token
                            }

                            vTokopediaVoucher.setOnClickListener {
                                copyToClipboard(vTokopediaVoucher.text.toString())
                            }

                        }

                        // Date, transaction number and the status's own text are filled for every
                        // successful response, whatever branch ran above.
                        vTransactionDate.text = formatDateTime(res.transactionDate)
                        vTrxNumber.text = res.transactionNo
                        vState.text = res.status.status

                        // Only REFUND_PARTIAL replaces the status text; every other status keeps
                        // its own text.
                        when (res.status) {
                            PaymentStatus.REFUND_PARTIAL -> {
                                vState.text = "REFUND PARTIAL"
                            }
                            else -> {
                            }
                        }
                        // discount
                        lnyBeforeFeeDiscount.visibility = View.GONE
                        // Both discount rows are hidden for every invoice, whatever the response
                        // contains.
                        lnyDiscount.visibility = View.GONE

                        //Order NUMBER
                        vOrderNumber.text = getString(R.string.lbl_big_dash)
                        if (res.merchantTransactionNumber != null) {
                            vOrderNumber.text = res.merchantTransactionNumber
                        }

                        //Payment Method
                        val paymentOption = res.paymentOptionName
                        paymentOption?.let {
                            // Methods are matched by their method strings. Card, wallet and
                            // one-click each show exactly one of the label or the two images; the
                            // pay-later case only changes the label text and leaves visibility as
                            // it was. Any other method changes nothing.
                            if (it.method.equals(PaymentMethod.CREDIT_CARD.method)) {
                                paymentMethod.text = "CC / DC"
                                paymentMethod.visibility = View.VISIBLE
                                paymentMethodImgByd.visibility = View.GONE
                                paymentMethodImgOk.visibility = View.GONE
                            } else if (it.method.equals(PaymentMethod.WALLET.method)) {
                                paymentMethodImgByd.visibility = View.VISIBLE
                                paymentMethodImgOk.visibility = View.GONE
                                paymentMethod.visibility = View.GONE
                            } else if (it.method.equals(PaymentMethod.ONE_KLIK.method)) {
                                paymentMethodImgOk.visibility = View.VISIBLE
                                paymentMethodImgByd.visibility = View.GONE
                                paymentMethod.visibility = View.GONE
                            } else if (it.method.equals(PaymentMethod.TOK_TOK_PAY_LATER.method)) {
                                paymentMethod.text = "Tok-tok Kasbon"
                            }
                        }

                        // Both the grand total and the after-total view show the same totalAmount.
                        vTotal.text = res.totalAmount.formatPrice("Rp")  // TOTAL SUMMERY GRAND TOTAL
                        vTotalAmount.text = res.totalAmount.formatPrice("Rp") // TOTAL AFTER

                        // The bill-payment layout is chosen by an exact, case-sensitive match on
                        // the merchant name.
                        if (res.merchantName == "PPOB Aps") {
                            lytPpob.visibility = View.VISIBLE
                            lytToken.visibility = View.GONE
                            lytRedeemCode.visibility = View.GONE
                            vMerchant.text = "On Apps"
                            vIdPelanggan.text = res.idpel
                            // The detail rows need both the PAYMENT_PPOB type and a positive admin
                            // fee; for example a total of 52500 with a fee of 2500 shows 50000 as
                            // the amount and 2500 as the fee.
                            if (res.transactionType == "PAYMENT_PPOB") {
                                vTrxType.text = "Paywise PPOB"
                                if (res.adminFee > 0.0) {
                                    lyDetailPayment.visibility = View.VISIBLE
                                    val amountAfterFee = res.totalAmount - res.adminFee
                                    vAmount.text = amountAfterFee.formatPrice("Rp")
                                    vAdminFee.text = res.adminFee.formatPrice("Rp")
                                } else {
                                    lyDetailPayment.visibility = View.GONE
                                }
                            } else lyDetailPayment.visibility = View.GONE

                            if (res.namaProduk != null) {
                                // Product names are compared ignoring case, and every listed
                                // product shows the customer-name row. TELEPHONE also hides the
                                // token row, but the token block below shows it again whenever a
                                // token is present.
                                when {
                                    res.namaProduk.equals("PLN Prabayar", true) -> {
                                        lytNamaPelanggan.visibility = View.VISIBLE
                                    }
                                    res.namaProduk.equals("PASCABAYAR", true) -> {
                                        lytNamaPelanggan.visibility = View.VISIBLE
                                    }
                                    res.namaProduk.equals("TELEPHONE", true) -> {
                                        lytNamaPelanggan.visibility = View.VISIBLE
                                        lytToken.visibility = View.GONE
                                    }
                                    res.namaProduk.equals("BPJS", true) -> {
                                        lytNamaPelanggan.visibility = View.VISIBLE
                                    }
                                    res.namaProduk.equals("PDAM", true) -> {
                                        lytNamaPelanggan.visibility = View.VISIBLE
                                    }
                                    res.namaProduk.equals("PBB", true) -> {
                                        lytNamaPelanggan.visibility = View.VISIBLE
                                    }
                                }
                            }
                            // Unlike the block above, this match is case-sensitive: only exactly
                            // "BPJS" gets the period appended, e.g. "BPJS 3 period" when periode
                            // is 3.
                            if (res.namaProduk != null) {
                                if (res.namaProduk == "BPJS") {
                                    vNamaProduk.text = res.namaProduk + " " + res.periode + " period"
                                } else {
                                    vNamaProduk.text = res.namaProduk
                                }
                            }
                            // Falls back to the user's name when the customer name is null or
                            // empty.
                            vNamaPelanggan.text = res.namaPelanggan
                            if (res.namaPelanggan.isNullOrEmpty()) {
                                vNamaPelanggan.text = res.userName
                            }
                        } else {

                            // Any merchant other than the bill-payment one hides that whole
                            // section.
                            lytPpob.visibility = View.GONE
                        }
                        // Any non-null token shows the token row; a comma in it marks the
                        // redeem-code format, which replaces the card view with the code and
                        // serial layout.
                        res.token?.let {
                            lytToken.visibility = View.VISIBLE

                            if (it.contains(",")) {
                                vTitleToken.text = "Redeem Code"
                                vCardTokenPLN.visibility = View.GONE
                                lytRedeemCode.visibility = View.VISIBLE
                                vRedeem.text = Html.fromHtml("<u>${getString(R.string.lbl_how_to_redeem)}</u>")
                                vRedeem.setOnClickListener {

                                    // The product name is matched ignoring case to pick the
                                    // instruction type; a null or unlisted name takes the else
                                    // value.
                                    val type = when {
                                        res.namaProduk?.equals("PUBG", true) == true -> {
                                            "playstore"
                                        }
                                        res.namaProduk?.equals("MOBILE LEGEND", true) == true -> {
                                            "playstore"
                                        }
                                        res.namaProduk?.equals("GOOGLEPLAY", true) == true -> {
                                            "playstore"
                                        }
                                        res.namaProduk?.equals("GARENA", true) == true -> {
                                            "garena"
                                        }
                                        res.namaProduk?.equals("AERIA", true) == true -> {
                                            "aeria"
                                        }
                                        res.namaProduk?.equals("WAVEGAME", true) == true -> {
                                            "wavegame"
                                        }
                                        res.namaProduk?.equals("ITUNES", true) == true -> {
                                            "itunes"
                                        }
                                        res.namaProduk?.equals("STEAM", true) == true -> {
                                            "steam"
                                        }
                                        res.namaProduk?.equals("GEMSCOOL", true) == true -> {
                                            "gemscool"
                                        }
                                        res.namaProduk?.equals("UNIPIN", true) == true -> {
                                            "unipin"
                                        }
                                        res.namaProduk?.equals("BATTLENET", true) == true -> {
                                            "battlenet"
                                        }
                                        res.namaProduk?.equals("LYTO", true) == true -> {
                                            "lyto"
                                        }
                                        res.namaProduk?.equals("MEGAXUS", true) == true -> {
                                            "megaxus"
                                        }
                                        res.namaProduk?.equals("PLAYSTATION", true) == true -> {
                                            "playstation"
                                        }
                                        res.namaProduk?.equals("TIXID", true) == true -> {
                                            "tixid"
                                        }
                                        else -> "unipin"
                                    }
                                    // The type is appended to a fixed widget address and opened in
                                    // WebViewActivity, along with the how-to-redeem title and
                                    // toolbar, back and title flags.
                                    val url2 = "https://widgets.example/#/widget/instructiongames/$type"
                                    val redeemTitle = getString(R.string.lbl_how_to_redeem)
                                    val webViewIntent = Intent(this@InvoiceDirectActivity, WebViewActivity::class.java)
                                    webViewIntent.putExtra("url", url2)
                                    webViewIntent.putExtra("title", redeemTitle)
                                    webViewIntent.putExtra("isHideToolbar", false)
                                    webViewIntent.putExtra("isUseBack", true)
                                    webViewIntent.putExtra("isUseDynamicTitle", true)
                                    webViewIntent.putExtra("reffIdNotif", "")
                                    startActivity(webViewIntent)
                                    overridePendingTransition(R.anim.enter, R.anim.exit)
                                }

                                // Each comma-separated part is read as "label:value", or
                                // "label=value" when the first part has no colon, keeping the text
                                // after the first separator. For example "Code:AB12,Serial:99"
                                // shows AB12 as the code and 99 as the serial. If a part or
                                // separator is missing, the IndexOutOfBoundsException keeps the
                                // token row visible and hides the card view.
                                try {
                                    val parts = it.split(",")
                                    if (parts[0].contains(":")) {
                                        vCode.text = parts[0].split(":")[1]
                                        vSerial.text = parts[1].split(":")[1]
                                        vSerial.setOnClickListener {
                                            copyToClipboard(vSerial.text.toString())
                                        }
                                    } else {
                                        vCode.text = parts[0].split("=")[1]
                                        vSerial.text = parts[1].split("=")[1]
                                        vSerial.setOnClickListener {
                                            copyToClipboard(vSerial.text.toString())
                                        }
                                    }
                                } catch (ex: IndexOutOfBoundsException) {
                                    lytToken.visibility = View.VISIBLE
                                    vCardTokenPLN.visibility = View.GONE
                                }
                            }

                            // The raw token text is always shown, and the copy button copies
                            // res.token unchanged.
                            vToken.text = it
                            btnToken.setOnClickListener {
                                copyToClipboard(res.token)
                            }
                        }

                        // sub orders and tax detail; the store id is taken as it is now
                        val currentStoreId = storeId
                        transactionNo?.let {
                            // A fresh status request is observed on every successful invoice
                            // emission, as long as the transaction number is known.
                            _vm.getTransactionStatus(it).observe(this) { response ->
                                when (response?.status) {
                                    ApiResponse2.Status2.SUCCESS -> {
                                        showLoading(false)
                                        vListSubOrder.setHasFixedSize(true)
                                        vListSubOrder.layoutManager = LinearLayoutManager(applicationContext)
                                        response.data?.let { detail ->
                                            if (!detail.taxName.isNullOrEmpty()) {
                                                // The tax label joins name and percent, e.g. "Tax"
                                                // and 11 give "Tax 11%"; with no tax name the label
                                                // keeps its previous text.
                                                vTaxName.text = detail.taxName + " " + detail.taxPercent + "%"
                                            }
                                            if (currentStoreId == "EDUCATION") {
                                                lytPajak.visibility = View.GONE
                                            }
                                            // The tax value arrives as a string; an empty string
                                            // counts as zero, and anything else is parsed as a
                                            // double before formatting.
                                            vTaxValue.text = (if (detail.taxValue == "") 0.0 else detail.taxValue.toDouble()).formatPrice("Rp")
                                            // Order number precedence in this callback: the status
                                            // response's orderId, then a non-empty invoice id,
                                            // then the dash for EDUCATION, which overrides both.
                                            vOrderNumber.text = detail.orderId
                                            vTotalDiscount.text = "-" + detail.discountAmount.formatPrice("Rp")
                                            vTotalAmountBeforeFeeAndDiscount.text = detail.amountBeforeFeeAndDiscount.formatPrice("Rp")
                                            detail.invoice?.let { invoice ->
                                                if (!invoice.id.isNullOrEmpty()) {
                                                    vOrderNumber.text = invoice.id
                                                }
                                            }
                                            if (storeId == "EDUCATION") {
                                                vOrderNumber.text = getString(R.string.lbl_dash)
                                            }
                                            // The list is built only when a sub-order list is
                                            // present, and its click callback does nothing.
                                            detail.subOrder?.let { subOrder ->
                                                vListSubOrder.adapter = AdapterListSubOrder(subOrder, storeId) { }
                                            }
                                        }
                                    }
                                    // A failed status call only ends loading and logs the message;
                                    // the invoice details already shown stay on screen.
                                    ApiResponse2.Status2.ERROR -> {
                                        showLoading(false)
                                        Timber.d("ERROR ${response.message}")
                                    }
                                    else -> {
                                    }
                                }
                            }
                        }
                        when {
                            // Applied after the status request is started but before its response
                            // arrives, so an order number set here can still be overwritten in
                            // that callback.
                            res.transactionType == OrderType.EVENT_MERCEDES.type -> {
                                vOrderNumber.text = getString(R.string.lbl_dash)
                            }
                            // This type also hides the whole order-number row and sets fixed
                            // merchant and type labels.
                            res.transactionType == OrderType.MERCEDES.type -> {
                                vOrderNumber.text = getString(R.string.lbl_dash)
                                vMerchant.text = "Membership"
                                vTrxType.text = "Renewal Membership W211"
                                lytOrderNumber.visibility = View.GONE
                            }
                            res.transactionType == OrderType.MERMBERSHIP_PAYMENT.type -> {
                                vOrderNumber.text = getString(R.string.lbl_dash)
                            }
                            res.transactionType == OrderType.PAYMENT_PPOB.type -> {
                                vOrderNumber.visibility = View.GONE
                                vOrderId.visibility = View.GONE
                            }
                            // QR cashier shows the reference-number row; like the two barcode
                            // cases, a non-blank store name replaces the merchant text and
                            // relabels its caption as the store.
                            res.transactionType == OrderType.QR_CASHIER.type -> {
                                lytRrn.visibility = View.VISIBLE
                                vMerchant.text = "On Apps"
                                vTrxType.text = getString(R.string.lbl_qr_cashier)
                                if (!res.storeName.isNullOrBlank()) {
                                    vTMerchant.text = getString(R.string.lbl_store)
                                    vMerchant.text = res.storeName
                                }
                            }
                            res.transactionType == OrderType.BARCODE_STATIC.type -> {
                                vMerchant.text = "On Apps"
                                vTrxType.text = "Barcode"
                                if (!res.storeName.isNullOrBlank()) {
                                    vTMerchant.text = getString(R.string.lbl_store)
                                    vMerchant.text = res.storeName
                                }
                            }
                            res.transactionType == OrderType.BARCODE_DYNAMIC.type -> {
                                vMerchant.text = "On Apps"
                                vTrxType.text = getString(R.string.lbl_qr_cashier)
                                if (!res.storeName.isNullOrBlank()) {
                                    vTMerchant.text = getString(R.string.lbl_store)
                                    vMerchant.text = res.storeName
                                }
                            }

                        }

                        // The void/refund amount is filled every time, but its row is shown only
                        // for the statuses below.
                        vTotalVoidRefund.text = res.totalVoidRefundAmount.formatPrice("Rp") // TOTAL Void Amount

                        when (res.status) {
                            PaymentStatus.VOID -> {
                                lytVoidRefund.visibility = View.VISIBLE
                                vLabelVoidRefund.setText("Void")
                            }
                            // Full and partial refunds share the "Refund" label.
                            PaymentStatus.REFUND,
                            PaymentStatus.REFUND_PARTIAL -> {
                                lytVoidRefund.visibility = View.VISIBLE
                                vLabelVoidRefund.setText("Refund")
                            }
                            else -> {
                            }
                        }

                        // The PBB bill payment hides the void/refund row even when the status
                        // above showed it; this check runs last so it wins.
                        if (res.transactionType == OrderType.PAYMENT_PPOB.type &&
                            res.namaProduk == "PBB") {
                            lytVoidRefund.visibility = View.GONE
                        }
                    }
                }
                // The error view is shown after showLoading, because showLoading hides it on every
                // call.
                ApiResponse2.Status2.ERROR -> {
                    showLoading(false)
                    error.visibility = View.VISIBLE
                    vProgress.visibility = View.GONE
                    linearDetail.visibility = View.GONE
                }
                ApiResponse2.Status2.LOADING -> {
                    showLoading(true)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Binds one row per sub order; storeId and callback are passed unchanged to every row's bind.
     */
    class AdapterListSubOrder(
        private val subOrders: List<PosSubOrder>,
        private val storeId: String,
        private val callback: (ArrayList<ItemDetail>) -> Unit
    ) : RecyclerView.Adapter<AdapterListSubOrder.SubOrderViewHolder>() {

        override fun getItemCount(): Int {
            return subOrders.size
        }

        override fun onBindViewHolder(holder: SubOrderViewHolder, position: Int) {
            holder.bind(storeId, subOrders[position], callback)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubOrderViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.row_invoice_order_catalog3, parent, false)
            return SubOrderViewHolder(v)
        }

        class SubOrderViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
            /**
             * A no-op handler handed to each nested item list.
             */
            private val itemCallback: (ItemDetail) -> Unit = { }

            /**
             * Runs on every bind and builds a new nested adapter and layout manager each time, so
             * recycled rows never keep a previous sub order's items.
             */
            fun bind(storeId: String, sub: PosSubOrder, callback: (ArrayList<ItemDetail>) -> Unit) {
                vTitleSubOrder.text = App.context.getStringRes(R.string.lbl_pesanan) + " " + sub.number
                // For EDUCATION the title shows the sub order's state instead of the numbered
                // label.
                if (storeId == "EDUCATION") {
                    vTitleSubOrder.text = sub.state
                }
                vSubTotalSubOrder.text = sub.amountBeforeDiscount.formatPrice("Rp")
                val discountText = sub.discount.toDouble().formatPrice("Rp")
                // A positive discount gets a minus sign, e.g. 5000 shows as "-" before the
                // formatted 5000; zero or negative values are shown as formatted.
                val discountLabel = if (sub.discount > 0) "-" + sub.discount.toDouble().formatPrice("Rp") else discountText
                vTotalDiscountSubOrder.text = discountLabel
                vTotalTagihanSubOrder.text = sub.totalAmount.formatPrice("Rp")
                lblOrderTotal.text = "Total " + App.context.getStringRes(R.string.lbl_pesanan) + ' ' + sub.number
                if (storeId == "EDUCATION") {
                    lblOrderTotal.text = "Total Payment " + sub.number
                }
                // items must be non-null for every sub order; the !! throws otherwise.
                val itemAdapter = AdapterSubOrderItem(sub.items!!, itemCallback)
                val manager = LinearLayoutManager(App.context)
                list_item.layoutManager = manager
                list_item.setHasFixedSize(true)
                list_item.adapter = itemAdapter
            }
        }
    }

    /**
     * Binds one row per item of a sub order using the row_sub_invoice_order_item3 layout.
     */
    class AdapterSubOrderItem(
        private val itemOrder: List<ResPosItem>,
        private val callback: (ItemDetail) -> Unit
    ) : RecyclerView.Adapter<AdapterSubOrderItem.ItemViewHolder>() {

        override fun getItemCount(): Int {
            return itemOrder.size
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.bind(itemOrder[position], callback)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.row_sub_invoice_order_item3, parent, false)
            return ItemViewHolder(v)
        }

        class ItemViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
            /**
             * Captured once when the holder is created, so a recycled row can drop the "Free"
             * colour and go back to the original.
             */
            private val defaultSubTotalColors = vSubTotaItem.textColors

            fun bind(item: ResPosItem, callback: (ItemDetail) -> Unit) {
                // Title and subtitle are joined with a space, unless they are equal, in which case
                // the title appears once.
                vItem.text = "${item.title} ${item.subtitle}"
                if (item.title == item.subtitle) {
                    vItem.text = item.title
                }
                vQty.text = item.approvedQuantity.toString()
                vPriceItem.text = item.sellingPrice.formatPrice("")
                vSubTotaItem.text = item.subtotalAfterDiscount.formatPrice("Rp")
                // The colour is reset before the check because holders are reused between items.
                vSubTotaItem.setTextColor(defaultSubTotalColors)
                // Only an after-discount subtotal of exactly 0.0 is shown as "Free" in the primary
                // colour.
                if (item.subtotalAfterDiscount == 0.0) {
                    vSubTotaItem.setTextColor(App.context.getColorCompat(R.color.primary))
                    vSubTotaItem.text = "Free"
                }
                // A notes value holding the literal text "null" is treated as no note.
                if (!item.notes.isNullOrEmpty() && item.notes != "null") {
                    vNote.visibility = View.VISIBLE
                    vNote.text = Html.fromHtml("<i>Catatan: ${item.notes}</i>")
                } else {
                    vNote.visibility = View.GONE
                }
            }
        }
    }

    companion object {
        /**
         * Opens the invoice of the given transaction.
         * @param source Activity
         */
        fun start(source: Activity, transactionNo: String) {
            // The extra key must match the one onCreate reads, or the screen opens with no
            // transaction number.
            val intent = Intent(source, InvoiceDirectActivity::class.java).apply {
                putExtra("transactionNo", transactionNo)
            }
            source.startActivity(intent)
            source.overridePendingTransition(R.anim.enter, R.anim.exit)
        }

        /**
         * Discards the response; it exists only to receive the fetchDetail result in onCreate.
         */
        fun ignoreResult(response: ApiResponse2<*>?) {}
    }
}
