/*
 * Shows the detail of one shop invoice, picked by the "transactionNo" intent extra. onCreate sets
 * up the toolbar and reload button, gives the number to DetailInvoiceViewModel and calls
 * loadInvoice, whose observer runs bindInvoice. That method fills the header, payment, void/refund
 * and shipping views, saves storeId, and on success starts a second request whose result
 * bindSummary uses to fill tax, discount and order number and to build the nested SubOrderAdapter
 * and ItemAdapter lists. Because the summary request starts inside bindInvoice, storeId is always
 * set before any SubOrderAdapter reads it. The tracking link asks for a status by booking id, and
 * openTracking shows a loading dialog and then opens the live tracking page in WebViewActivity.
 */
package net.velrolia.ewallet.ui.invoice

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.model.ApiResponse2
import app.model.response.GojekStatus
import app.model.response.InvoiceOrder
import app.model.response.PosSubOrder
import app.model.response.ResPosItem
import app.model.response.ResPosOrder
import app.util.formatDateTime
import app.util.formatPrice
import app.util.getColorCompat
import app.util.getDrawableCompat
import app.util.getStringRes
import app.model.ItemDetail
import app.model.types.PaymentMethod
import app.model.types.PaymentStatus
import app.ui.LockScreenActivity
import app.ui.dialog.LoadingDialog
import app.viewmodel.history.HistoryViewModel
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.activity_history_invoice_for_bayarind_shop.*
import kotlinx.android.synthetic.main.row_invoice_order_bayarind_shop.view.*
import kotlinx.android.synthetic.main.row_sub_invoice_order_item_bayarind_shop.view.*
import net.velrolia.ewallet.App
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.more.WebViewActivity
import timber.log.Timber

/**
 * Lock-screen activity holding two view models: _vm drives the invoice, summary and tracking data,
 * and _nVm only runs fetchDetail, whose result is thrown away.
 */
class HistoryInvoiceForBayarindShop : LockScreenActivity() {

    private lateinit var _vm: DetailInvoiceViewModel
    private lateinit var _nVm: HistoryViewModel
    /**
     * Null when the intent has no "transactionNo" extra; then neither _nVm.fetchDetail nor the
     * _vm.transactionNo assignment happens, but loadInvoice still runs.
     */
    private var transactionNo: String? = null

    /**
     * Starts empty and is set from invoiceOrder.storeId (or "" when that is null) on each
     * successful invoice bind; SubOrderAdapter compares it against "EDUCATION".
     */
    private var storeId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_invoice_for_bayarind_shop)

        _vm = ViewModelProviders.of(this).get(DetailInvoiceViewModel::class.java)
        _nVm = ViewModelProviders.of(this).get(HistoryViewModel::class.java)

        transactionNo = intent.getStringExtra("transactionNo")
        if (intent != null) {}
        setSupportActionBar(vToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        vToolbar.navigationIcon = getDrawableCompat(this, R.drawable.ic_arrow_back_white_18dp)
        vToolbar.setNavigationOnClickListener(::onNavigateBack)

        // The error panel starts hidden; only the ERROR branch of bindInvoice shows it again, and
        // showLoading hides it on every call.
        error.visibility = View.GONE

        vBtnReload.setOnClickListener(::onReloadClick)

        // The observer passed here is ignoreResult, so emissions of fetchDetail change no view,
        // and any exception thrown while starting the observation is swallowed.
        transactionNo?.let {
            try {
                _nVm
                    .fetchDetail(it)
                    .observe(this, ::ignoreResult)
            } catch (e: Exception) {
            }

            // Assigned before loadInvoice below, so the view model already holds the number when
            // getInvoiceLive is called.
            _vm.transactionNo = it
        }

        loadInvoice()
    }

    /**
     * Runs from onCreate and from the reload button; each call adds another observer to the
     * LiveData returned by getInvoiceLive, bound to this activity's lifecycle.
     */
    fun loadInvoice() {
        _vm.getInvoiceLive().observe(this) { k -> bindInvoice(this, k) }

    }

    /**
     * A null response or a status outside the three handled ones falls to the empty else branch
     * and leaves the screen unchanged.
     */
    private fun bindInvoice(activity: HistoryInvoiceForBayarindShop, k: ApiResponse2<*>?) {

        when (k?.status) {

            ApiResponse2.Status2.LOADING -> {

                activity.showLoading(true)

            }

            ApiResponse2.Status2.SUCCESS -> {

                activity.showLoading(false)


                // Unchecked cast of the payload; if data is null the spinner is already hidden,
                // but no field is filled.
                val data = k?.data as InvoiceOrder?

                data?.let {  invoiceOrder ->

                    storeId = invoiceOrder.storeId ?: ""

                    activity.vTransactionDate.text =
                        formatDateTime(invoiceOrder.transactionDate)
                    activity.vTrxNumber.text =
                        invoiceOrder.transactionNo
                    // Shows the enum's own status text first; only REFUND_PARTIAL gets its text
                    // replaced below.
                    activity.vState.text =
                        invoiceOrder.status.status

                    when(invoiceOrder.status){
                        PaymentStatus.REFUND_PARTIAL -> {
                            activity.vState.text = "REFUND PARTIAL"
                        }
                        else -> {}
                    }

                    activity.vMerchant.text =
                        invoiceOrder.storeName

                    // Both rows are hidden on every successful bind, and bindSummary never changes
                    // their visibility.
                    activity.lnyBeforeFeeDiscount.visibility = View.GONE
                    activity.lnyDiscount.visibility = View.GONE

                    // Order number precedence across the two binds: a dash, then
                    // merchantTransactionNumber if present, then bindSummary's orderId, then a
                    // non-empty invoice id.
                    activity.vOrderNumber.text = getString(R.string.lbl_big_dash)
                    invoiceOrder.merchantTransactionNumber?.let {
                        activity.vOrderNumber.text = it
                    }


                    // A method that matches none of the four compared values leaves paymentMethod
                    // with whatever text it already had.
                    invoiceOrder.paymentOptionName?.let { method ->

                        if(method.method == PaymentMethod.CREDIT_CARD.method){
                            activity.paymentMethod.text = "Credit/Debit Card"
                        }else if(method.method == PaymentMethod.WALLET.method){
                            activity.paymentMethod.text = "Kas Paywise"
                        }else if(method.method == PaymentMethod.ONE_KLIK.method){
                            activity.paymentMethod.text = "OneKlik"
                        }else if(method.method == PaymentMethod.TOK_TOK_PAY_LATER.method){
                            activity.paymentMethod.text = "Tok-tok Kasbon"
                        }

                    }


                    // Every amount on this screen is the formatPrice result with ",-" appended.
                    activity.vTotalAmount.text =
                        invoiceOrder.totalAmount
                            .formatPrice("Rp") + ",-"

                    // Started only after a successful invoice bind, so the summary can rely on
                    // storeId; each SUCCESS emission adds one more observer.
                    transactionNo?.let {
                        _vm
                            .getTransactionStatus(it)
                            .observe(activity) { result -> bindSummary(activity, result) }
                    }

                    val totalVoidRefund: TextView = vTotalVoidRefund
                    totalVoidRefund.text = invoiceOrder.totalVoidRefundAmount.formatPrice("Rp") + ",-"

                    // ordinals: 6 = VOID, 7 = REFUND, 8 = REFUND_PARTIAL
                    when(invoiceOrder.status.ordinal){
                        // VOID shows "Void", while REFUND and REFUND_PARTIAL both show "Refund";
                        // any other status leaves lytVoidRefund untouched.
                        6 , 7 , 8 -> {

                            if(invoiceOrder.status.ordinal == 6){
                                vLabelVoidRefund.text = "Void"
                            }

                            if(invoiceOrder.status.ordinal == 7){
                                vLabelVoidRefund.text = "Refund"
                            }

                            if(invoiceOrder.status.ordinal == 8){
                                vLabelVoidRefund.text = "Refund"
                            }

                            lytVoidRefund.visibility = View.VISIBLE
                        }
                        else -> {
                        }
                    }


                    // lnyShipping is made visible in both branches; only the shipping-cost row
                    // (lnyOngkir) depends on shippingData being present.
                    if(invoiceOrder.shippingData != null){

                        lnyShipping.visibility = View.VISIBLE
                        lnyOngkir.visibility = View.VISIBLE

                        shippingName.text = invoiceOrder.shippingData!!.destinationName
                        shippingAddress.text = invoiceOrder.shippingData!!.address
                        shippingPhone.text = invoiceOrder.shippingData!!.destinationPhoneNumber
                        courierName.text = "${invoiceOrder.shippingData!!.displayCourier} ${invoiceOrder.shippingData!!.displayServiceCode}"

                        ongkirValue.text = invoiceOrder.shippingData!!.shippingCost.formatPrice("Rp")+",-"

                        // The tracking listener is set only when shipping data exists, so without
                        // it a tap on txtTracking runs no handler set here.
                        txtTracking.setOnClickListener {
                            onTrackingClick(
                                invoiceOrder,
                                this,
                                it
                            )
                        }

                    }else{
                        lnyShipping.visibility = View.VISIBLE
                        lnyOngkir.visibility = View.GONE
                    }


                }

            }

            // Swaps the detail and spinner for the error panel; the reload button calls
            // loadInvoice again, and showLoading hides the panel on the next emission.
            ApiResponse2.Status2.ERROR -> {

                activity.showLoading(false)

                error.visibility = View.VISIBLE
                vProgress.visibility = View.GONE
                lnyDetail.visibility = View.GONE

            }

            else -> {}
        }

    }


    /**
     * A null or blank bookingId does nothing at all. Otherwise the shared LoadingDialog is fetched
     * first so openTracking can show and dismiss that same instance.
     */
    private fun onTrackingClick(data: InvoiceOrder, activity: HistoryInvoiceForBayarindShop, view: View) {

        val bookingId = data.shippingData?.bookingId
        if (bookingId != null && !bookingId.isBlank()) {
            val dialog = LoadingDialog.instance
            val model = _vm.getStatus(bookingId)
            model.observe(
                activity
            ) { result -> openTracking(dialog, activity, result) }
        }
    }

    /**
     * LOADING shows the dialog, SUCCESS and ERROR dismiss it, and each call is wrapped so that a
     * failure to show or dismiss is swallowed.
     */
    private fun openTracking(
        dialog: LoadingDialog,
        activity: HistoryInvoiceForBayarindShop,
        result: ApiResponse2<*>?
    ) {
        when (result?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                try {
                    dialog.dismiss()
                } catch (e: java.lang.Exception) {
                }
                // Without a liveTrackingUrl the dialog is still dismissed but no page opens.
                Timber.d((result?.data as GojekStatus?)?.toString())
                (result?.data as GojekStatus?)?.liveTrackingUrl?.let {

                    val i = Intent(
                        activity, WebViewActivity::class.java
                    )
                    // Extras passed to WebViewActivity: the tracking URL, a fixed "Tracking"
                    // title, and flags that keep the toolbar shown.
                    i.putExtra("url", it)
                    i.putExtra("title", "Tracking")
                    i.putExtra("isHideToolbar", false)
                    i.putExtra("isUseBack", false)
                    i.putExtra("isUseDynamicTitle", false)
                    i.putExtra("reffIdNotif", "")
                    activity.startActivity(i)
                    activity.overridePendingTransition(
                        R.anim.enter,
                        R.anim.exit
                    )
                }

            }
            ApiResponse2.Status2.ERROR -> {
                try {
                    dialog.dismiss()
                } catch (e: java.lang.Exception) {
                }
            }
            ApiResponse2.Status2.LOADING -> {
                try {
                    dialog.show(activity.supportFragmentManager, "HISTORY")
                } catch (e: java.lang.Exception) {
                }
            }
            else -> {}
        }
    }

    /**
     * LOADING does nothing here because bindInvoice already controls the spinner; SUCCESS calls
     * showLoading(false) again, which also hides the error panel.
     */
    private fun bindSummary(activity: HistoryInvoiceForBayarindShop, k: ApiResponse2<*>?) {

        when (k?.status) {
            ApiResponse2.Status2.LOADING -> {

            }

            ApiResponse2.Status2.SUCCESS -> {

                activity.showLoading(false)


                // The layout manager is replaced on every successful summary, before the data is
                // checked for null.
                activity.vListSubOrder.setHasFixedSize(true)
                activity.vListSubOrder.layoutManager =
                    LinearLayoutManager(applicationContext)


                val data = k?.data as ResPosOrder?

                data?.let {

                    // The tax label is written only for a non-empty name, e.g. taxName "Tax" with
                    // taxPercent 10 gives "Tax 10%"; otherwise the layout's text stays.
                    data.taxName?.let { taxName ->
                        if (taxName.isNotEmpty())
                            vTaxName.text = "${it.taxName} ${it.taxPercent}%"
                    }

                    // taxValue arrives as a string; an empty string is shown as 0.0 formatted.
                    vTaxValue.text = "${(if(it.taxValue == "") 0.0 else it.taxValue.toDouble()).formatPrice("Rp")},-"


                    // Overwrites the order number set in bindInvoice; a non-empty invoice id
                    // replaces it again just below.
                    vOrderNumber.text =
                        it.orderId

                    vTotalDiscount.text =
                        "-" + it.discountAmount.formatPrice("Rp") + ",-"

                    vTotalAmountBeforeFeeAndDiscount.text =
                        it.amountBeforeFeeAndDiscount.formatPrice("Rp") + ",-"

                    it.invoice?.let { invoice ->
                        invoice.id?.let { invoiceId ->
                            if (invoiceId.isNotEmpty()) {
                                vOrderNumber.text =
                                    it.invoice.id
                            }

                        }
                    }

                    // A null subOrder list leaves the previous adapter (if any) in place; the
                    // callback lambda passed here is empty.
                    it.subOrder?.let { subOrder ->
                        val mAdapter =
                            SubOrderAdapter(
                                subOrder,
                                storeId
                            ) {
                            }
                        vListSubOrder.adapter = mAdapter
                    }

                }


            }

            ApiResponse2.Status2.ERROR -> {

                activity.showLoading(false)


                Timber.d("ERROR ${k?.message}")

            }

            else -> {}
        }

    }




    /**
     * Observer for fetchDetail whose result no view uses.
     */
    private fun ignoreResult(t: ApiResponse2<*>?) {}

    private fun onNavigateBack(v: View) { onBackPressed() }
    private fun onReloadClick(v: View) { loadInvoice() }

    /**
     * Toggles the detail and the spinner as a pair and always hides the error panel first, so a
     * reload clears an earlier error.
     */
    fun showLoading(show: Boolean) {
        error.visibility = View.GONE

        if (show) {
            lnyDetail.visibility = View.GONE
            vProgress.visibility = View.VISIBLE
        } else {
            lnyDetail.visibility = View.VISIBLE
            vProgress.visibility = View.GONE
        }
    }

    /**
     * One row per PosSubOrder, and each row holds its own nested ItemAdapter list of that
     * sub-order's items.
     */
    class SubOrderAdapter(
        private val subOrders: List<PosSubOrder>,
        private val storeId: String,
        private val callback: (ArrayList<ItemDetail>) -> Unit
    ) : RecyclerView.Adapter<SubOrderAdapter.SubOrderViewHolder>() {

        class SubOrderViewHolder(override val containerView: View) :
            RecyclerView.ViewHolder(containerView), LayoutContainer {

            /**
             * No-op listener handed to each row's ItemAdapter.
             */
            val clickListener: (ItemDetail) -> Unit = {}
        }

        override fun getItemCount(): Int {
            return subOrders.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubOrderViewHolder {
            val containerView =
                LayoutInflater.from(parent.context).inflate(R.layout.row_invoice_order_bayarind_shop, parent, false)

            return SubOrderViewHolder(containerView)
        }

        /**
         * With storeId "EDUCATION" the row title becomes subOrder.state and the total label
         * becomes "Total Payment <number>"; any other value uses the order-number labels.
         */
        override fun onBindViewHolder(holder: SubOrderViewHolder, position: Int) {
            val mStoreId = storeId
            val subOrder = subOrders[position]

            holder.containerView.vTitleSubOrder.text =
                "${App.instance.getStringRes(R.string.lbl_pesanan)} #${subOrder.number}"
            if (mStoreId == "EDUCATION") {
                holder.containerView.vTitleSubOrder.text =
                    subOrder.state
            }

            holder.containerView.lbl_discount.text =
                "${App.instance.getStringRes(R.string.lbl_discount)} Order #${subOrder.number}"
            holder.containerView.lbl_sub_total.text =
                "${App.instance.getStringRes(R.string.lbl_sub_total)} Order #${subOrder.number}"
            holder.containerView.vSubTotalSubOrder.text = subOrder.amountBeforeDiscount.formatPrice("Rp") + ",-"
            // A positive discount gets a leading minus (5000 gives "-" plus the formatted 5000
            // plus ",-"); zero or negative values are shown without an added sign.
            val discount = if(subOrder.discount > 0) "-${subOrder.discount.formatPrice("Rp")},-" else "${subOrder.discount.formatPrice("Rp")},-"
            holder.containerView.vTotalDiscountSubOrder.text =
                discount
            holder.containerView.vTotalTagihanSubOrder.text = subOrder.totalAmount.formatPrice("Rp") + ",-"

            holder.containerView.lblOrderTotal.text =
                "Total " + App.instance.getStringRes(R.string.lbl_pesanan) + " #${subOrder.number}"

            if (mStoreId == "EDUCATION") {
                holder.containerView.lblOrderTotal.text = "Total Payment ${subOrder.number}"
            }

            val reSubOrder = subOrder


            // items must be non-null; a null list throws NullPointerException at this `!!`.
            val mAdapter =
                ItemAdapter(
                    reSubOrder.items!!,
                    holder.clickListener
                )

            // A fresh layout manager and adapter are built on every bind, so a recycled row never
            // keeps the previous sub-order's items.
            val mLayoutManager = LinearLayoutManager(App.instance)
            holder.containerView.list_item.layoutManager = mLayoutManager

            holder.containerView.list_item.itemAnimator = DefaultItemAnimator()
            holder.containerView.list_item.adapter = mAdapter

        }
    }

    class ItemAdapter(
        private val items: List<ResPosItem>,
        private val callback: (ItemDetail) -> Unit
    ) : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {

        class ItemViewHolder(override val containerView: View) :
            RecyclerView.ViewHolder(containerView), LayoutContainer {
            /**
             * Captured once when the holder is created, so a recycled row can be reset from the
             * "Free" color back to the layout's own colors.
             */
            val defaultSubTotalColors = containerView.vSubTotaItem.textColors
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val containerView =
                LayoutInflater.from(parent.context).inflate(R.layout.row_sub_invoice_order_item_bayarind_shop, parent, false)

            return ItemViewHolder(containerView)
        }


        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val item = items[position]

            // Title and subtitle are joined with a space unless they are equal, e.g. "Tea"/"Tea"
            // shows just "Tea".
            holder.containerView.vItem.text = "${item.title} ${item.subtitle}"

            if (item.title == item.subtitle)
                holder.containerView.vItem.text = item.title
            holder.containerView.vQty.text = "${item.approvedQuantity}x"
            holder.containerView.vSubTotaItem.text = item.subtotalAfterDiscount.formatPrice("Rp") + ",-"
            // The reset must come before the zero check, or a row reused from a free item would
            // keep the primary color.
            holder.containerView.vSubTotaItem.setTextColor(holder.defaultSubTotalColors)
            if (item.subtotalAfterDiscount == 0.0) {
                holder.containerView.vSubTotaItem.setTextColor(App.instance.getColorCompat(R.color.primary))
                holder.containerView.vSubTotaItem.text = "Free"
            }

            item.notes.let {

                // Null, empty and the literal text "null" all count as no note, and the note view
                // is hidden.
                if(it.isNullOrEmpty() || it == "null"){

                    holder.containerView.vNote.visibility = View.GONE

                }else{
                    holder.containerView.vNote.visibility = View.VISIBLE
                    // The note is built as HTML so it shows in italics after the "Catatan:"
                    // prefix.
                    holder
                        .containerView
                        .vNote
                        .text = HtmlCompat.fromHtml("<i>Catatan: ${item.notes}</i>", HtmlCompat.FROM_HTML_MODE_LEGACY)
                }
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

    }


}
