/*
 * Shows the detail of one invoice, picked by a transaction number passed in the launching intent,
 * in either a top-up/transfer layout or a merchant-order layout chosen by the transaction type.
 * Each time the screen resumes, refreshInvoice picks one of three LiveData sources from the isQr
 * and merchantId extras. Each result callback switches the loading and error views, fills the
 * header through showTransactionDetail and then asks for the order breakdown through
 * loadOrderDetail. That breakdown is shown as a nested list: SubOrderAdapter binds each sub-order
 * and gives its row its own ItemAdapter for that sub-order's items. A broadcast receiver,
 * registered from onStart to onStop, runs the same refresh when an order notification arrives.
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
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.switchMap
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.util.formatPrice
import app.util.formatDateTime
import app.util.getStringRes
import app.util.nullToEmpty
import app.data.dao.PendingPageDao
import app.model.ItemDetail
import app.net.model.ApiResponse2
import app.model.response.InvoiceOrder
import app.model.response.PosSubOrder
import app.model.response.ResPosItem
import app.model.response.ResPosOrder
import app.model.types.NavigationMenu
import app.model.types.OrderType
import app.ui.LockScreenActivity
import app.viewmodel.history.HistoryViewModel
import kotlinx.android.synthetic.main.activity_direct_invoice.*
import kotlinx.android.synthetic.main.row_sub_order.view.*
import kotlinx.android.synthetic.main.row_sub_order_item.view.*
import timber.log.Timber

import net.velrolia.ewallet.App
import net.velrolia.ewallet.AppDatabase
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.payment.PaymentActivity2

/**
 * Runs behind LockScreenActivity and implements the toolbar menu listener, which consumes no
 * clicks.
 */
class DirectAndTransferInvoiceActivity : LockScreenActivity(), Toolbar.OnMenuItemClickListener {

    // Declare variable
    private lateinit var _vm: DetailInvoiceViewModel
    /**
     * Only used to start fetchDetail, whose result is observed and thrown away.
     */
    private lateinit var _nVm: HistoryViewModel
    /**
     * Read from the "transactionNo" extra and may be null; when it is null no fetch starts in
     * onCreate and the pay button does nothing.
     */
    private var transactionNo: String? = null
    /**
     * Chooses the QR paths in refreshInvoice and adds the isDirectQr extra when paying.
     */
    private var isQr = false

    private lateinit var invoiceNoDao: PendingPageDao

    /**
     * Defaults to "", so only an explicit "3" extra selects the web QR call; storeId is used only
     * by that call.
     */
    private var merchantId: String = ""
    private var storeId: String = ""

    companion object {
        /**
         * Sets only the transactionNo extra, so screens opened this way keep isQr false and read
         * _vm.invoiceLive.
         */
        fun launch(source: Activity, transactionNo: String) {
            val intent = Intent(source, DirectAndTransferInvoiceActivity::class.java)
            intent.putExtra("transactionNo", transactionNo)
            source.startActivity(intent)
            // Called right after startActivity so the custom enter and exit animations replace the
            // default transition.
            source.overridePendingTransition(R.anim.enter, R.anim.exit)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_direct_invoice)

        // Both view models are scoped to this activity, so they outlive configuration changes
        // while the activity exists.
        _vm = ViewModelProviders.of(this).get(DetailInvoiceViewModel::class.java)
        _nVm = ViewModelProviders.of(this).get(HistoryViewModel::class.java)

        invoiceNoDao = AppDatabase.getInstance(application).getProductDao()

        transactionNo = intent.getStringExtra("transactionNo")

        val intent = intent
        // The hasExtra checks keep the defaults when an extra is absent; nullToEmpty is applied
        // because the fields are non-null Strings.
        if (intent.hasExtra("isQr")) isQr = intent.getBooleanExtra("isQr", false)
        if (intent.hasExtra("merchantId"))
            merchantId = intent.getStringExtra("merchantId").nullToEmpty()
        if (intent.hasExtra("storeId")) storeId = intent.getStringExtra("storeId").nullToEmpty()

        // Error view and pay button stay hidden until a result callback decides what to show.
        vError.visibility = View.GONE
        vBtnPay.visibility = View.GONE
        vToolbar.setNavigationOnClickListener(::onNavigationClick)

        // Only the progress view shows until a callback calls setLoading(false) or showError.
        setLoading(true)
        vBtnReload.setOnClickListener { v -> onReloadClick(this, v) }
        transactionNo?.let {
            try {
                // Observing through ignoreResult keeps the LiveData active, and any exception
                // while starting it is caught, so the next line still runs.
                _nVm.fetchDetail(it).observe(this, ::ignoreResult)
            } catch (e: Exception) {
            }
            // Apart from the web QR call, this assignment is the only way this class passes the
            // number to _vm.
            _vm.transactionNo = it
        }

        // Logs the stored value before clearAll empties the table on the next line.
        Timber.d("id invoice ${invoiceNoDao.getCurrent()}")

        invoiceNoDao.clearAll()
    }

    /**
     * One instance is kept so that the object registered in onStart is the same one unregistered
     * in onStop.
     */
    private val notificationReceiver = NotificationReceiver()
    inner class NotificationReceiver: BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            Timber.d("Receive Notification")
            // The receiver is registered without a handler, so this runs on the main thread and
            // may touch views through refreshInvoice.
            onNotificationReceived(this@DirectAndTransferInvoiceActivity)
        }
    }

    override fun onStart() {
        super.onStart()
        // Only broadcasts whose action equals NavigationMenu.ORDER.value reach the receiver.
        registerReceiver(notificationReceiver, IntentFilter(NavigationMenu.ORDER.value))
    }

    override fun onResume() {
        super.onResume()
        // Refreshes every time the activity comes to the front, including on return from
        // PaymentActivity2.
        refreshInvoice()
    }

    override fun onStop() {
        super.onStop()
        // Paired with onStart, because unregistering a receiver that is not registered throws.
        unregisterReceiver(notificationReceiver)
    }

    private fun refreshInvoice() {
        // The sub-order list stays hidden until onOrderDetailResult shows it again.
        vListSubOrder.visibility = View.GONE
        if (isQr) {
            // Web QR path: runs only when a transaction number exists, sending storeId with it.
            if (merchantId == "3") {
                transactionNo?.let { trxNo ->
                    _vm.getIQrWebInvoiceDirect(storeId, trxNo).observe(this,
                        ::onInvoiceQrWebResult)
                }
            } else {
                // switchMap runs loadOrderByNo again whenever transactionNoLive emits a new
                // number.
                _vm.transactionNoLive.switchMap {
                    _vm.loadOrderByNo(it)
                }.observe(this, ::onQrDetailResult)
            }
        } else _vm.invoiceLive.observe(this, ::onTransactionDetailResult)
    }

    private fun ignoreResult(apiResponse2: ApiResponse2<*>?) {}

    /**
     * Returning false leaves menu clicks unhandled.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        return false
    }

    /**
     * Fetches the order breakdown for the number taken from the invoice result.
     */
    private fun loadOrderDetail(s: String) {
        _vm.getTransactionStatus(s).observe(this, ::onOrderDetailResult)
    }

    private fun onNavigationClick(v: View) {
        super.onBackPressed()
    }

    /**
     * Both parameters are unused; reloading repeats the same source choice as onResume.
     */
    private fun onReloadClick(s: DirectAndTransferInvoiceActivity, v: View) {
        refreshInvoice()
    }

    /**
     * Invoice and progress views are mutually exclusive here, and the error view is hidden in both
     * states.
     */
    private fun setLoading(isLoading: Boolean) {
        when {
            isLoading -> {
                vInvoice.visibility = View.GONE
                vError.visibility = View.GONE
                vProgress.visibility = View.VISIBLE
            }
            else -> {
                vInvoice.visibility = View.VISIBLE
                vError.visibility = View.GONE
                vProgress.visibility = View.GONE
            }
        }
    }

    private fun showError() {
        vInvoice.visibility = View.GONE
        vError.visibility = View.VISIBLE
        vProgress.visibility = View.GONE
    }

    /**
     * Dispatches on transactionType. A null invoice has a null type and falls to the else branch,
     * which shows the transaction layout but leaves its fields with their previous text.
     */
    private fun showTransactionDetail(detailInvoice: InvoiceOrder?) {
        when (detailInvoice?.transactionType) {
            OrderType.TOPUP.type -> {
                detailInvoice?.let {
                    vTransaction.visibility = View.GONE
                    vTransfer.visibility = View.VISIBLE
                    vError.visibility = View.GONE

                    vToolbar.title = "Detail Topup"
                    vTransferType.text = getString(R.string.lbl_top_up)
                    vTranferLabel.text = "Dari:"

                    // The first characters of transactionNo pick the destination label, and "8469"
                    // is checked before the five-character "39218". If neither matches,
                    // vDestinationName keeps whatever text it had. A shorter transactionNo simply
                    // matches neither prefix.
                    val cc = it.transactionNo.take(4)
                    when {
                        cc.equals("8469") -> {
                            vDestinationName.text = "${getStringRes(this, R.string.lbl_permata_va)}\n$cc ${it.userPhone}"
                        }
                        it.transactionNo.take(5).equals("39218") -> {
                            vDestinationName.text = "${getStringRes(this, R.string.lbl_bca_va)}\n${it.transactionNo.take(5)} ${it.userPhone}"
                        }
                    }
                    // The same amount fills both vTotalTransfer and vTransactionTotal, each
                    // formatted with an empty prefix.
                    vTrnsferDate.text = it.transactionDate.formatDateTime()
                    vTransferNumber.text = it.transactionNo
                    vTotalTransfer.text = it.totalAmount.formatPrice("")

                    vTransactionTotal.text = it.totalAmount.formatPrice("")
                    vlblDateTrf.text = "Tanggal Topup"
                    lblTotalTrf.text = "Nominal Topup"
                }
            }
            // Merchant top-ups show the store name as the source instead of using the prefix rule
            // above.
            OrderType.TOPUP_MERCHANT.type -> {
                detailInvoice?.let {
                    vTransaction.visibility = View.GONE
                    vTransfer.visibility = View.VISIBLE
                    vError.visibility = View.GONE
                    vToolbar.title = "Detail Topup"
                    vTransferType.text = getString(R.string.lbl_top_up)
                    vTranferLabel.text = "Dari:"
                    vDestinationName.text = it.storeName
                    vTrnsferDate.text = it.transactionDate.formatDateTime()
                    vTransferNumber.text = it.transactionNo
                    vTotalTransfer.text = it.totalAmount.formatPrice("")
                    vTransactionTotal.text = it.totalAmount.formatPrice("")
                    vlblDateTrf.text = "Tanggal Topup"
                    lblTotalTrf.text = "Nominal Topup"
                }
            }
            // Both transfer types share showTransferDetail, which sets the labels for each type.
            OrderType.TOPUP_BAYARIND.type -> {
                detailInvoice?.let {
                    showTransferDetail(it)
                }
            }
            OrderType.TRANSFER_BALANCE.type -> {
                detailInvoice?.let {
                    showTransferDetail(it)
                }
            }
            else -> {
                vError.visibility = View.GONE
                vTransaction.visibility = View.VISIBLE
                vTransfer.visibility = View.GONE

                // Only runs for a non-null invoice; it also makes vInvoice visible again.
                detailInvoice?.let { d ->
                    vInvoice.visibility = View.VISIBLE
                    vMerchantName.text = d.storeName
                    vTransactionDate.text = d.transactionDate.formatDateTime()
                    vTransactionNumber.text =
                        d.merchantTransactionNumber
                    bayarindTransactionNumber.text = d.transactionNo

                    // The pay button shows only when isPayable() returns true; any other case
                    // hides it again on a new result.
                    when (d.isPayable()) {
                        true -> vBtnPay.visibility = View.VISIBLE
                        else -> vBtnPay.visibility = View.GONE
                    }

                    Timber.d("ResInvoiceOrder ${d.status}")
                    vState.text = d.status.status
                    // vTotalTagihan uses the "Rp" prefix, while the other totals pass an empty
                    // prefix.
                    vTotalTagihan.text = d.totalAmount.formatPrice("Rp")
                    vTransactionTotal.text = d.totalAmount.formatPrice("")
                    // Setting the listener on every result replaces the earlier one, so only one
                    // click handler exists.
                    vBtnPay.setOnClickListener { onPayClick(this, it) }
                }
            }
        }
    }

    /**
     * Does nothing without a transaction number; otherwise starts PaymentActivity2 for a result
     * with request code 23.
     */
    private fun onPayClick(a: DirectAndTransferInvoiceActivity, view: View) {
        transactionNo?.let {
            val isDirectQr = a.isQr
            val i = Intent(a, PaymentActivity2::class.java)
            i.putExtra("transactionNo", it)
            if (isDirectQr) {
                i.putExtra("isDirectQr", true)
            }
            a.startActivityForResult(i, 23)
        }
    }

    /**
     * Labels are set only for TOPUP_BAYARIND and TRANSFER_BALANCE; any other type keeps the labels
     * already on screen.
     */
    private fun showTransferDetail(detailInvoice:InvoiceOrder) {
        vTransaction.visibility = View.GONE
        vTransfer.visibility = View.VISIBLE
        vError.visibility = View.GONE

        vToolbar.title = "Detail Transfer"
        if(detailInvoice.transactionType == OrderType.TOPUP_BAYARIND.type){
            vTransferType.text = getString(R.string.lbl_transfer_in)
            vTranferLabel.text = "Transfer dari:"
        }

        if(detailInvoice.transactionType == OrderType.TRANSFER_BALANCE.type){
            vTransferType.text = getString(R.string.lbl_transfer_out)
            vTranferLabel.text = "Transfer ke:"
        }

        vDestinationName.text = Html.fromHtml(detailInvoice.destinationUserName +"<br>"+ "<p style='font-size: 10px' >"+detailInvoice.destinationAccount +"</p>")
        vDestinationName.text = "${detailInvoice.destinationUserName}\n${detailInvoice.destinationAccount}"
        vTrnsferDate.text = detailInvoice.transactionDate.formatDateTime()
        vTransferNumber.text = detailInvoice.transactionNo
        vTotalTransfer.text = detailInvoice.totalAmount.formatPrice("")
        vTransactionTotal.text = detailInvoice.totalAmount.formatPrice("")
    }

    /* LIVE DATA EVENT */
    private fun onTransactionDetailResult(result: ApiResponse2<InvoiceOrder>?) {
        // SUCCESS shows the header and then requests the order breakdown; the elvis return skips
        // that request when data or its transactionNo is null.
        when (result?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                setLoading(false)
                showTransactionDetail(result?.data)
                loadOrderDetail(result?.data?.transactionNo ?: return)
            }
            ApiResponse2.Status2.ERROR -> {
                setLoading(false)
                showError()
            }
            // A null result or another status changes nothing.
            ApiResponse2.Status2.LOADING -> setLoading(true)
            else -> {
            }
        }
    }

    /**
     * Binds one row per sub-order, each row holding its own nested list of items.
     */
    class SubOrderAdapter(
        private val subOrders: List<PosSubOrder>,
        private val onItemCallback: (ArrayList<ItemDetail>) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        class SubOrderViewHolder(val containerView: View) :
            RecyclerView.ViewHolder(containerView) {
            /**
             * An empty handler passed to every ItemAdapter this holder creates.
             */
            val onClickCallback = { item: ItemDetail ->

            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only creates SubOrderViewHolder.
            val h = holder as SubOrderViewHolder
            val subOrder = subOrders[position]

            with(h.containerView) {

                // Title is the localized label followed by the sub-order number, resolved through
                // App.context.
                vTitleSubOrder.text = "${getStringRes(App.context, R.string.lbl_pesanan)} ${subOrder.number}"
                vSubTotalSubOrder.text = subOrder.amountBeforeDiscount.formatPrice("")

               // Positive discounts get a leading "-", so a discount of 5000 shows as "-" before
               // the formatted 5000; zero or negative values are formatted as they are.
               vTotalDiscountSubOrder.text = when (subOrder.discount){
                    in 1..Int.MAX_VALUE -> "-${subOrder.discount.formatPrice("")}"
                    else -> subOrder.discount.formatPrice("")
                }

                vTotalTagihanSubOrder.text = subOrder.totalAmount.formatPrice("")

                // A null items list gives a null adapter, so the inner list shows nothing.
                val adapter = subOrder.items?.let { ItemAdapter(it, h.onClickCallback) }
                // A new layout manager is made on every bind because the inner RecyclerView is
                // reused across rows.
                val layoutManager = LinearLayoutManager(App.context)

                // The cancel button is hidden on every sub-order row.
                vBtnCancelSubOrder.visibility = View.GONE
                list_item.layoutManager = layoutManager
                list_item.itemAnimator = DefaultItemAnimator()
                list_item.adapter = adapter
            }
        }

        override fun getItemCount(): Int {
            return subOrders.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_sub_order, parent, false)
            return SubOrderViewHolder(view)
        }
    }

    /**
     * Binds one row per POS item of a sub-order.
     */
    class ItemAdapter(
        private val itemOrders: List<ResPosItem>,
        private val onItemCallback: (ItemDetail) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        class ItemViewHolder(val containerView: View) :
            RecyclerView.ViewHolder(containerView)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val h = holder as ItemViewHolder
            val itemOrder = itemOrders[position]

            with(h.containerView) {
                // Equal title and subtitle are shown once: title "Tea" with subtitle "Tea" gives
                // "Tea", while subtitle "Large" gives "Tea Large".
                val isSameTitle = itemOrder.title == itemOrder.subtitle

                if (isSameTitle) vItem.text = itemOrder.title
                else vItem.text = "${itemOrder.title} ${itemOrder.subtitle}"

                // Shown as quantity then price, so an approved quantity of 2 reads as "2 X "
                // followed by the formatted selling price.
                vPriceItem.text = "${itemOrder.approvedQuantity} X ${itemOrder.sellingPrice.formatPrice("")}"
                vSubTotaItem.text = itemOrder.subtotalBeforeDiscount.formatPrice("")
                vDiscountContainer.visibility = View.GONE

                when {
                    // The literal string "null" is treated like a missing note, as are null and
                    // empty.
                    itemOrder.notes.isNullOrEmpty() || itemOrder.notes == "null" ->
                        vNote.visibility = View.GONE
                    else -> {
                        vNote.visibility = View.VISIBLE
                        // The note text is wrapped in italic HTML after the "Catatan:" label.
                        vNote.text = Html.fromHtml("<i>Catatan: ${itemOrder.notes}</i>")
                    }
                }

                Timber.d("itemStateName $itemOrder")
                vStatusPesanan.text = itemOrder.itemStateName
            }
        }

        override fun getItemCount(): Int {
            return itemOrders.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_sub_order_item, parent, false)
            return ItemViewHolder(view)
        }
    }

    /**
     * Hides the sub-order list first, so a SUCCESS with null data leaves it hidden.
     */
    private fun onOrderDetailResult(result: ApiResponse2<ResPosOrder>?) {
        when (result?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                Timber.d(result?.data.toString())
                vListSubOrder.visibility = View.GONE
                result?.data?.let {

                        billOrder.visibility = View.VISIBLE
                        vTotalTagihanOrder.text = it.amountBeforeFeeAndDiscount.formatPrice("")
                        vTotalDiscount.text = it.discountAmount.formatPrice("")

                        vListSubOrder.visibility = View.VISIBLE
                        vListSubOrder.setHasFixedSize(true)
                        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                        vListSubOrder.layoutManager = layoutManager

                        // A null subOrder gives a null adapter, leaving the list empty; the row
                        // callback passed here does nothing.
                        vListSubOrder.adapter = it.subOrder?.let {
                            SubOrderAdapter(it) {

                            }
                        }
                }
            }
            // Errors are only logged, so the header already shown stays on screen.
            ApiResponse2.Status2.ERROR -> {
                Timber.d(result?.message)
            }
            else -> {
            }
        }
    }
    /* END LIVE DATA EVENT */

    private fun onNotificationReceived(s: DirectAndTransferInvoiceActivity) = s.refreshInvoice()

    /**
     * Handles the web QR invoice the same way as the other two sources, adding only a log line on
     * success.
     */
    private fun onInvoiceQrWebResult(result: ApiResponse2<InvoiceOrder>?) {
        when (result?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                Timber.d( "getInvoiceDirectQrWeb")
                setLoading(false)
                showTransactionDetail(result?.data)
                loadOrderDetail(result?.data?.transactionNo ?: return)
            }
            ApiResponse2.Status2.ERROR -> {
                setLoading(false)
                showError()
            }
            ApiResponse2.Status2.LOADING -> setLoading(true)
            else -> {
            }
        }
    }

    /**
     * Result of the switchMap chain in refreshInvoice; any new number from transactionNoLive
     * delivers a new result here.
     */
    private fun onQrDetailResult(result: ApiResponse2<InvoiceOrder>?) {
        when (result?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                setLoading(false)
                showTransactionDetail(result?.data)
                loadOrderDetail(result?.data?.transactionNo ?: return)
            }
            ApiResponse2.Status2.ERROR -> {
                setLoading(false)
                showError()
            }
            ApiResponse2.Status2.LOADING -> setLoading(true)
            else -> {
            }
        }
    }
}
