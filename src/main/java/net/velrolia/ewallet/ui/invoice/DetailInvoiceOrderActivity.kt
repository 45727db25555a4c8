/*
 * Shows one invoice, identified by the "transactionNo" intent extra, and loads it in two chained
 * stages. The invoice stream from the view model fills the header, and each invoice success starts
 * a transaction-status request. That request either fills the totals and a nested list of
 * sub-orders and items, or switches the screen to a plain transaction layout. Reloads come from
 * onResume, pull-to-refresh, the reload menu item, the retry button, an order broadcast, and a
 * successful return from payment (request code 23). Back and the toolbar arrow both replace the
 * whole task with MainActivity.
 */
package net.velrolia.ewallet.ui.invoice

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.model.ApiResponse2
import app.network.request.CancelOrderRequest
import app.network.request.CancelOrdersRequest
import app.model.response.InvoiceOrder
import app.model.response.PosSubOrder
import app.model.response.ResPosItem
import app.model.response.ResPosOrder
import app.model.StorePoint
import app.model.response.ResStorePoint
import app.util.formatDateTime
import app.util.formatPrice
import app.util.getDrawableCompat
import app.util.getStringRes
import app.util.nullToEmpty
import app.util.showDialogWithDefaults
import app.model.types.NavigationMenu
import app.model.types.PaymentStatus
import app.ui.LockScreenActivity
import app.ui.dialog.AlertDialogs
import app.ui.dialog.NoteInputDialog
import app.invoice.payment.BuzzMessageHandler
import app.invoice.payment.HideCancelledItemAction
import app.invoice.payment.LoadInvoiceItems
import app.invoice.payment.NoOpAction4
import app.viewmodel.history.HistoryViewModel
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.activity_detail_invoice_order.*
import kotlinx.android.synthetic.main.row_sub_order.*
import kotlinx.android.synthetic.main.row_sub_order_item.*
import net.velrolia.ewallet.App
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.main.MainActivity
import net.velrolia.ewallet.ui.payment.PaymentActivity2
import timber.log.Timber

/**
 * Hosts the invoice screen and handles its own toolbar menu clicks; the activity extends
 * LockScreenActivity.
 */
class DetailInvoiceOrderActivity : LockScreenActivity(), Toolbar.OnMenuItemClickListener {

    private lateinit var detailViewModel: DetailInvoiceViewModel

    /** The view model under the name the order's action classes use. */
    val _vm: DetailInvoiceViewModel get() = detailViewModel
    /**
     * Filled from the invoice's merchant transaction number on each successful invoice load.
     */
    var orderNumber: String = ""
    /**
     * Set once in onCreate from the intent extra, passed through nullToEmpty, and reused by every
     * reload and payment launch.
     */
    private lateinit var transactionNumber: String
    /**
     * Assigned only in the invoice SUCCESS branch, so the buzz menu and the transaction fallback
     * in onOrderLoaded need a finished invoice load first; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var resOrder: InvoiceOrder
    /**
     * Stays null until onOrderLoaded receives order data; the resPosOrder getter throws if it is
     * read before then.
     */
    private var orderResponse: ResPosOrder? = null

    /** The loaded POS order; the buzz action reads its point. */
    val resPosOrder: ResPosOrder get() = orderResponse!!
    /**
     * Written twice per load: first from the invoice total, then overwritten by the POS order's
     * total once that arrives.
     */
    private var totalAmount= 0.0
    /**
     * Holds the invoice total only in the plain-transaction layout, when no POS order data comes
     * back.
     */
    private var totalAmountTransact= 0.0
    private lateinit var notificationViewModel: HistoryViewModel

    // Reloads the order whenever an order broadcast arrives
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Timber.d("Receiver")
            loadOrderDetail()
        }
    }

    /**
     * Does not call super, so the screen never simply pops back; MainActivity is started with
     * NEW_TASK and CLEAR_TASK, which drops the whole back stack before this activity finishes with
     * a transition.
     */
    override fun onBackPressed() {
        val intent =  Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        overridePendingTransition(R.anim.enter, R.anim.exit)
        ActivityCompat.finishAfterTransition(this)
    }


    /**
     * No data is requested here; the first load happens in onResume, which always runs after
     * onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_invoice_order)
        vError.visibility = View.GONE
        vBtnPay.visibility = View.GONE
        setSupportActionBar(vToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        vToolbar.navigationIcon=getDrawableCompat(R.drawable.ic_arrow_back_white_18dp)
        vToolbar.setNavigationOnClickListener { onBackToMainClicked(this, it) }
        vToolbar.setOnMenuItemClickListener(this)

        // Both view models are scoped to this activity through ViewModelProviders, so they outlive
        // configuration changes.
        detailViewModel = ViewModelProviders.of(this).get(DetailInvoiceViewModel::class.java)
        notificationViewModel = ViewModelProviders.of(this).get(HistoryViewModel::class.java)


        transactionNumber = intent.getStringExtra("transactionNo").nullToEmpty()
        detailViewModel.setTransactionNo(transactionNumber)
        // The view model keeps a reference to this activity as its context.
        detailViewModel.context=this

        // This pay listener is the default; onOrderLoaded may swap it for the direct-QR flow and
        // later put it back.
        vBtnPay.setOnClickListener { onPayClicked(this, it) }
        vBtnAddOrder.setOnClickListener { onUpdateOrderClicked(this, it) }
        vSwpLayout.setOnRefreshListener { onSwipeRefresh(this) }
    }

    fun reloadFromBroadcast() = loadOrderDetail()

    /**
     * First stage of a load: shows the spinner, hides the transaction layout, then observes the
     * invoice; its SUCCESS branch starts the second stage through getTransactionStatus and
     * onOrderLoaded.
     */
    fun loadOrderDetail(){

        notificationViewModel.fetchDetail(transactionNumber)
                .observe(this, Observer { })

        showLoading(true)
        detailViewModel.setTransactionNo(transactionNumber)
        vTransaction.visibility = View.GONE
        // Each reload calls this function again. Without clearing old observers, one emission
        // would run the SUCCESS branch once per earlier call and chain that many status requests.
        detailViewModel.invoiceLive.removeObservers(this)
        detailViewModel.invoiceLive.observe(this, Observer {
            when(it?.status){

                ApiResponse2.Status2.LOADING -> {
                    showLoading(true)
                }

                ApiResponse2.Status2.SUCCESS -> {
                    // The payload is cast to a nullable InvoiceOrder, so a null payload does
                    // nothing and leaves the spinner showing.
                    val data = it.data as InvoiceOrder?
                    if (data != null) {
                            resOrder = data
                            Timber.d("ResInvoiceOrder $data")


                        vMerchantName.text = data.storeName
                        vTransactionDate.text = formatDateTime(data.transactionDate)
                        vOrderNumber.text = data.merchantTransactionNumber

                        vState.text = data.status.status



                        vTotalAmount.text = data.totalAmount.formatPrice("Rp")
                        vTransactionTotal.text = data.totalAmount.formatPrice("")
                        totalAmount = data.totalAmount.toDouble()

                        Timber.d("TOTAL AMOUNT $totalAmount")

                        // The pay button is shown only when the invoice reports isCompleted;
                        // onOrderLoaded may override this in the fallback layout.
                        vBtnPay.visibility =
                           if (data.isCompleted) View.VISIBLE else View.GONE

                        vBillOrder.text = "Order ID"
                        vTransactionId.text = data.transactionNo

                        vBtnCancelOrder.visibility = View.GONE
                        vBtnAddOrder.visibility = View.GONE
                        vBtnCancelOrder.visibility = View.GONE
                        vError.visibility = View.GONE
                        orderNumber = data.merchantTransactionNumber.toString()

                        // Rebound on every success so the cancel dialog always uses the latest
                        // invoice data.
                        btnCancelOrder.setOnClickListener { onCancelClicked(this, data, it) }


                        // Second stage: the order status is requested only after resOrder is
                        // assigned, which lets onOrderLoaded read it.
                        detailViewModel.getTransactionStatus(transactionNumber).
                            observe(this, Observer(::onOrderLoaded))

                        // Stops the pull-to-refresh spinner once the invoice has arrived.
                        vSwpLayout.isRefreshing = false



                    }
                }

                // An invoice error shows a dialog with the response message and then the error
                // panel with its reload button.
                ApiResponse2.Status2.ERROR -> {
                    showLoading(false)
                    showDialogWithDefaults(getString(R.string.lbl_opps), it.message)
                    showError()
                }

                else -> {}
            }
        })


    }

    /**
     * Handles the second stage. With POS order data it shows the fee and discount breakdown and
     * the sub-order list. Without it, it falls back to the plain transaction layout built from
     * resOrder.
     */
    private fun onOrderLoaded(result: ApiResponse2<*>?) {
        when (result?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                // The loading spinner is hidden only on this stage's SUCCESS; an ERROR goes
                // straight to showError, which hides the spinner too.
                showLoading(false)
                val data = result?.data as ResPosOrder?
                if (data != null) {
                    Timber.d("RESPOSORDER $data")
                    orderResponse = data
                    // Putting the default pay listener back undoes a direct-QR listener left by an
                    // earlier load that had no order data.
                    vBtnPay.setOnClickListener { onPayClicked(this, it) }
                    // The top total now shows the amount before fees and discounts, replacing the
                    // invoice total written in the first stage; the final payable amount goes to
                    // vTotalTagihanOrder.
                    vTotalAmount.text = data.amountBeforeFeeAndDiscount.formatPrice("Rp")
                    vTotalDiscount.text = data.discountAmount.formatPrice("")
                    vTotalService.text = data.additionalFee.formatPrice("")
                    vTotalTagihanOrder.text = data.totalAmount.formatPrice("Rp")
                    totalAmount = data.totalAmount.toDouble()
                    Timber.d("TOTAL AMOUNT $totalAmount")
                    vTransactionTotal.text = totalAmount.formatPrice("")
                    if (data.subOrder != null) {
                        vListSubOrder.visibility = View.VISIBLE
                        // Each load installs a new adapter, so the list is fully rebuilt rather
                        // than updated in place.
                        vListSubOrder.setHasFixedSize(true)
                        vListSubOrder.layoutManager = LinearLayoutManager(App.context)
                        // A sub-order's cancel button passes its subOrderId here; the confirmation
                        // dialog runs LoadInvoiceItems for that id on "Yes" and NoOpAction4 on
                        // "No".
                        vListSubOrder.adapter = SubOrderAdapter(data.subOrder, data.storePoint) { subOrderId ->
                            AlertDialogs.openDialogWithCancel(
                                AlertDialogs.AlertType.SUCCESS,
                                AlertDialogs.AlertStyle.CONFIRM,
                                "Cancel Order",
                                "Are you sure want to cancel this order?",
                                "Yes",
                                "No",
                                supportFragmentManager,
                                LoadInvoiceItems(this, subOrderId),
                                NoOpAction4
                            )
                        }
                    } else {
                        vListSubOrder.visibility = View.GONE
                    }
                }
                // Without order details the invoice is shown as a plain transaction
                if (result?.data == null) {
                    vError.visibility = View.GONE
                    vTransaction.visibility = View.VISIBLE
                    vContainerOrder.visibility = View.GONE
                    // resOrder is always set at this point, because this observer is attached only
                    // inside the invoice SUCCESS branch.
                    val order = resOrder
                    vInvoice.visibility = View.VISIBLE
                    vMerchantNameTransact.text = order.storeName
                    vTransactionDateTransact.text = formatDateTime(order.transactionDate)
                    vTransactionNumber.text = order.merchantTransactionNumber
                    // Any status other than PAID counts as unpaid and shows the pay button; only
                    // PAID hides it.
                    if (order.status != PaymentStatus.PAID) {
                        vStateTransact.text = getString(R.string.lbl_belum_bayar)
                        vBtnPay.visibility = View.VISIBLE
                    } else {
                        vStateTransact.text = getString(R.string.lbl_sudah_bayar)
                        vBtnPay.visibility = View.GONE
                    }
                    vTotalTagihan.text = order.totalAmount.formatPrice("Rp")
                    vTransactionTotal.text = order.totalAmount.formatPrice("Rp")
                    totalAmountTransact = order.totalAmount
                    Timber.d("TOTAL AMOUNT2 $totalAmountTransact")
                    // This replaces the onPayClicked listener set in onCreate with the direct QR
                    // flow; later loads that do return order data put the original back.
                    vBtnPay.setOnClickListener { onDirectQrPayClicked(this, it) }
                }
            }

            // The message falls back to an empty string when the response carries none.
            ApiResponse2.Status2.ERROR -> {
                Timber.d("ERROR${result?.message}")
                showDialogWithDefaults(getString(R.string.lbl_opps), result?.message ?: "")
                showError()
            }

            else -> {}
        }
    }

    /**
     * Asks for confirmation, then cancels the whole invoice as a single-entry CancelOrdersRequest
     * built from its merchant transaction number and transaction type. On success it toasts the
     * response data and opens MainActivity; on error it shows a dialog. "No" does nothing.
     */
    private fun onCancelClicked(activity: DetailInvoiceOrderActivity, data: InvoiceOrder, view: View) {
        AlertDialogs.openDialogWithCancel(
            AlertDialogs.AlertType.SUCCESS,
            AlertDialogs.AlertStyle.CONFIRM,
            "Cancel Order",
            "Are you sure want to cancel order?",
            "Yes",
            "No",
            activity.supportFragmentManager,
            {
                activity.detailViewModel.cancelOrders(
                    CancelOrdersRequest(
                        listOf(CancelOrderRequest(data.merchantTransactionNumber, data.transactionType, null))
                    )
                ).observe(activity, Observer {
                    when (it?.status) {
                        ApiResponse2.Status2.SUCCESS -> {
                            // When the response data is null, the toast shows an empty string.
                            Toast.makeText(activity.applicationContext, it.data?.toString() ?: "", Toast.LENGTH_LONG).show()
                            MainActivity.launch(activity)
                        }
                        ApiResponse2.Status2.ERROR -> {
                            activity.showDialogWithDefaults("Oops", it.message)
                        }
                        else -> {}
                    }
                })
            },
            {}
        )
    }



    /**
     * Hides the content and the spinner, shows the error panel and rebinds its reload button to a
     * full reload.
     */
    private fun showError() {
        vInvoiceInfo.visibility = View.GONE
        vTotal.visibility = View.GONE
        vMainContent.visibility = View.GONE
        vProgress.visibility = View.GONE
        vError.visibility = View.VISIBLE
        vBtnReload.setOnClickListener { onRetryClicked(this,it) }
    }

    /**
     * true hides the info, total and content sections and shows the progress view; false does the
     * reverse. The error panel is left as it is.
     */
    private fun showLoading(isVisible: Boolean) = isVisible.let { isShow ->
        vInvoiceInfo.visibility = if (isShow) View.GONE else View.VISIBLE
        vTotal.visibility = if (isShow) View.GONE else View.VISIBLE
        vMainContent.visibility = if (isShow) View.GONE else View.VISIBLE
        vProgress.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Reloads every time the screen comes to the foreground, then listens for broadcasts whose
     * action is NavigationMenu.ORDER.value; each one triggers another reload through
     * refreshReceiver.
     */
    override fun onResume() {
        super.onResume()
        loadOrderDetail()
        registerReceiver(refreshReceiver, IntentFilter(NavigationMenu.ORDER.value))
    }

    /**
     * Pairs with the registration in onResume, so broadcasts are not handled while the activity is
     * stopped.
     */
    override fun onStop() {
        super.onStop()
        unregisterReceiver(refreshReceiver)
    }

    /**
     * The buzz item is hidden every time the menu is built, so only the reload item shows from
     * this code.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_order_only, menu)
        val buzzMenu =  menu.findItem(R.id.menuBuzz)
        buzzMenu.isVisible = false
        return true
    }

    /**
     * Returns true for the two handled ids and false otherwise; the item is force-unwrapped, so a
     * null item throws.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            R.id.menuReload -> {
                loadOrderDetail()
                return true
            }
            R.id.menuBuzz -> {
                // Buzz does nothing for a PAID invoice; otherwise it opens a note dialog titled
                // with the merchant name currently shown and hands the text to BuzzMessageHandler.
                when (resOrder.status) {
                    PaymentStatus.PAID ->{}
                    else ->{
                        val dialogTitle= getString(R.string.lbl_buzz_title)+" ${vMerchantName.text}"
                        val dialogBtnText= getString(R.string.lbl_send)
                        NoteInputDialog.showDialogWithDefaults(dialogTitle,dialogBtnText, "",supportFragmentManager,BuzzMessageHandler(this))
                    }
                }
                return true
            }
            else -> return false
        }
    }




    private fun onRetryClicked(activity: DetailInvoiceOrderActivity, view: View) =
        activity.loadOrderDetail()


    /**
     * Used for invoices without POS order data; it sends the same transaction number plus
     * isDirectQr=true.
     */
    private fun onDirectQrPayClicked(activity: DetailInvoiceOrderActivity, view: View) {
        val transactionNumber = transactionNumber
        val intent = Intent(activity, PaymentActivity2::class.java)
        intent.putExtra("transactionNo", transactionNumber)
        intent.putExtra("isDirectQr", true)
        // Request code 23 is shared with onPayClicked, so both payment flows reload on success in
        // onActivityResult.
        activity.startActivityForResult(intent,23)
    }

    /**
     * Reloads only when a payment launched with code 23 returns RESULT_OK; a cancelled payment
     * leaves the screen as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 23 && resultCode == Activity.RESULT_OK)
            loadOrderDetail()

    }
    /*====== add order=================================*/
    private fun onUpdateOrderClicked(activity: DetailInvoiceOrderActivity, view: View) {
        val intent = Intent(activity, UpdateOrderActivity::class.java)
        intent.putExtra("transactionNo", transactionNumber)
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.enter, R.anim.exit)
    }

    /**
     * Standard payment launch for this transaction, awaiting result code 23 for a reload.
     */
    private fun onPayClicked(activity: DetailInvoiceOrderActivity, view: View) {
        val transactionNumber = transactionNumber
        val intent = Intent(activity, PaymentActivity2::class.java)
        intent.putExtra("transactionNo", transactionNumber)
        activity.startActivityForResult(intent,23)
    }

    /**
     * Same navigation as onBackPressed, used by the toolbar arrow.
     */
    private fun onBackToMainClicked(activity: DetailInvoiceOrderActivity, view: View) {
        val intent =  Intent(activity, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.enter, R.anim.exit)
        ActivityCompat.finishAfterTransition(activity)
    }

    private fun onSwipeRefresh(activity: DetailInvoiceOrderActivity) {
        activity.loadOrderDetail()
    }

    /**
     * One row per sub-order. The store point is passed down so every item row can show its label,
     * and the callback receives a sub-order id when that row's cancel button is tapped.
     */
    class SubOrderAdapter(
        private val subOrders: List<PosSubOrder>,
        private val storePoint: ResStorePoint?,
        private val callback: (orderNo:String)-> Unit
    ): RecyclerView.Adapter<SubOrderAdapter.SubOrderHolder>() {
        override fun getItemCount() = subOrders.size

        override fun onBindViewHolder(holder: SubOrderHolder, position: Int) {
            val subOrder = this.subOrders[position]
            holder.bind(subOrder, storePoint, callback)
        }

        /**
         * RecyclerView passes the view type as the second argument; there is a single row layout,
         * so it is not used.
         */
        override fun onCreateViewHolder(parent: ViewGroup, position: Int): SubOrderHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.row_sub_order, parent, false)
            return SubOrderHolder(v)
        }

        /**
         * Implementing LayoutContainer makes the synthetic view references in bind resolve against
         * containerView.
         */
        class SubOrderHolder (override val containerView: View):
            RecyclerView.ViewHolder(containerView),
            LayoutContainer {
                fun bind(subOrder: PosSubOrder, storePoint: ResStorePoint?, callback: (orderNo:String)-> Unit){
                    vTitleSubOrder.text = "${App.context.getStringRes(R.string.lbl_pesanan)} ${subOrder.number}"
                    vSubTotalSubOrder.text = subOrder.amountBeforeDiscount.formatPrice("Rp")
                    // A positive discount gets a leading minus: 5000 shows as "-" followed by
                    // formatPrice's output for 5000, while 0 shows as just the formatted 0.
                    val totalDiscount =  subOrder.discount
                    var totalDisc = totalDiscount.formatPrice("Rp")
                    if (totalDiscount > 0)  totalDisc = "-${totalDiscount.formatPrice("Rp")}"

                    vTotalDiscountSubOrder.text = totalDisc

                    vTotalTagihanSubOrder.text = subOrder.totalAmount.formatPrice("Rp")





                    val items = subOrder.items
                    // When the sub-order has no items, the adapter is null and the inner list
                    // stays empty. HideCancelledItemAction for this holder becomes the item rows'
                    // callback.
                    val itemAdapter =  if(items != null) ItemOrderAdapter(items,storePoint, HideCancelledItemAction(this)) else null
                    val linearLayoutManager = LinearLayoutManager(App.context)
                    // The discount block is always hidden here, whatever the discount value.
                    vDiscountLayoutSubOrder.visibility = View.GONE

                    list_item.apply {
                        layoutManager=linearLayoutManager
                        itemAnimator = DefaultItemAnimator()
                        adapter = itemAdapter
                    }
                    // The cancel button reports this sub-order's id to the adapter callback, which
                    // the activity turns into a confirmation dialog.
                    vBtnCancelSubOrder.setOnClickListener { callback.invoke(subOrder.subOrderId) }
                }

        }
    }



    /**
     * Lists the items of one sub-order; the callback is called for each item bound while in the
     * "Cancelled" state.
     */
    class ItemOrderAdapter(
        private val itemOrder: List<ResPosItem>,
        private val storePoint: ResStorePoint?,
        private val callback: (ResPosItem)-> Unit
    ): RecyclerView.Adapter<ItemOrderAdapter.ItemOrderHolder>(){
        override fun getItemCount() = itemOrder.size

        override fun onBindViewHolder(holder: ItemOrderHolder, position: Int) {
            val item = this.itemOrder[position]
            holder.bind(item, storePoint,callback)
        }

        override fun onCreateViewHolder(parent: ViewGroup, position: Int): ItemOrderHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.row_sub_order_item, parent, false)
            return ItemOrderHolder(v)
        }

        class ItemOrderHolder (override val containerView: View):
                RecyclerView.ViewHolder(containerView),
                LayoutContainer{
            /**
             * Fills one item row: the name, the quantity times unit price, the subtotal before
             * discount, an optional note, the item state and the store point label.
             */
            fun bind(item: ResPosItem, storePoint: ResStorePoint?, callback: (ResPosItem) -> Unit) {
                Timber.d("ResPosItem $item")
                vItem.apply {
                    // The subtitle is appended only when it differs: "Tea"/"Tea" shows "Tea", but
                    // "Tea"/"Large" shows "Tea Large".
                    if (item.title == item.subtitle) {
                        text = item.title
                    } else {
                        text = "${item.title} ${item.subtitle}"
                    }
                }
                // Shows approvedQuantity, not an ordered quantity: 2 items at 15000 read "2 X "
                // followed by the formatted 15000.
                vPriceItem.text = "${item.approvedQuantity} X ${item.sellingPrice.formatPrice("")}"
                vSubTotaItem.text = item.subtotalBeforeDiscount.formatPrice("Rp")
                vDiscountContainer.visibility = View.GONE

                // The literal text "null" is treated like a missing note and hides the row.
                if(item.notes.isNullOrEmpty() || item.notes == "null"){
                    vNote.visibility = View.GONE
                }else{
                    vNote.visibility = View.VISIBLE
                    // The note is wrapped in HTML italics and rendered by HtmlCompat in legacy
                    // mode.
                    vNote.text = HtmlCompat.fromHtml("Notes: <i>${item.notes}</i>", HtmlCompat.FROM_HTML_MODE_LEGACY)

                }

                Timber.d("itemStateName $item")

                vStatusPesanan.text =item.itemStateName
                // The label is set only when a store point exists; a null one leaves vMeja
                // unchanged.
                storePoint?.let {
                    vMeja.text =it.label
                }
                // Cancelled items are reported back to the sub-order row
                if(item.itemStateName == "Cancelled") callback(item)
            }
        }
    }


}
