/*
 * Shows the invoice for one transaction number taken from the launching intent and lets the user
 * pay or add to the order. onCreate must get the view model and put the number into its
 * searchResult before calling loadInvoice. loadInvoice switch-maps searchResult to an order query
 * and sends each result to renderInvoice. renderInvoice toggles the loading layout, fills the
 * invoice fields and then asks the view model for the order details. Coming back from the payment
 * screen with RESULT_OK reloads the invoice, and the two nested adapters draw item groups and the
 * items inside each group.
 */
package net.velrolia.ewallet.ui.invoice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.formatDateWithDay
import app.util.formatPrice
import app.util.getDrawableCompat
import app.util.nullToEmpty
import app.util.showDialogWithDefaults
import app.model.ItemDetail
import app.model.ItemGroup
import app.net.model.ApiResponse2
import app.model.response.InvoiceOrder
import app.ui.LockScreenActivity
import app.invoice.payment.OrderPaymentViewModel
import app.invoice.payment.SubOrderLoadCallback
import net.velrolia.ewallet.App
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.payment.PaymentActivity

class OrderInvoiceActivity : LockScreenActivity(),
        Toolbar.OnMenuItemClickListener {

    /**
     * Assigned in onCreate before loadInvoice runs, because loadInvoice reads its searchResult and
     * renderInvoice calls fetchOrderDetail on it.
     */
    private lateinit var _vm: OrderPaymentViewModel
    /**
     * Holds the "transactionNo" extra after nullToEmpty; it is read by the add-order button and by
     * the order-detail fetch in renderInvoice.
     */
    private lateinit var transactionNumber: String

    /**
     * Forwards the stored transaction number to UpdateOrderActivity under the same "transactionNo"
     * key; the clicked view is not read.
     */
    private fun onAddOrderClicked(view: View) {
        val intent = Intent(this, UpdateOrderActivity::class.java)
        intent.putExtra("transactionNo", transactionNumber)
        startActivity(intent)
        this.overridePendingTransition(R.anim.enter, R.anim.exit)
    }

    /**
     * Receives the number captured in onCreate, which is the same value stored in
     * transactionNumber, and opens the payment screen expecting a result.
     */
    private fun onPayClicked(transactionNo: String, view: View) {
        val intent = Intent(this, PaymentActivity::class.java)
        intent.putExtra("transactionNo", transactionNo)
        // 23 is the request code of the payment screen
        startActivityForResult(intent, 23)
    }

    /**
     * Only request 23 with RESULT_OK triggers a reload, so a cancelled payment or any other
     * request code leaves the shown invoice unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 23) {
            if (resultCode == Activity.RESULT_OK) {
                loadInvoice()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invoice_order)
        // The error panel and the Pay button start hidden; only renderInvoice makes Pay visible
        // again.
        findViewById<LinearLayout>(R.id.vError).visibility = View.GONE
        findViewById<AppCompatButton>(R.id.vBtnPay).visibility = View.GONE
        setSupportActionBar(findViewById<Toolbar>(R.id.vToolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        findViewById<Toolbar>(R.id.vToolbar).navigationIcon = getDrawableCompat(this, R.drawable.ic_arrow_back_white_18dp)
        findViewById<Toolbar>(R.id.vToolbar).setNavigationOnClickListener { view -> onBackClicked(view) }
        _vm = ViewModelProviders.of(this).get(OrderPaymentViewModel::class.java)
        val transactionNo = nullToEmpty(intent.getStringExtra("transactionNo"))
        val isScan = if (intent.hasExtra("fromInvoice")) intent.getBooleanExtra("fromInvoice", false) else false
        this@OrderInvoiceActivity.transactionNumber = transactionNo
        // searchResult must hold the number before loadInvoice, since switchMap only runs its
        // query once its source has a value.
        _vm.searchResult.value = transactionNo
        _vm.contextLiveData.value = this
        loadInvoice()
        findViewById<Button>(R.id.vBtnAddOrder).setOnClickListener { view -> onAddOrderClicked(view) }
        findViewById<AppCompatButton>(R.id.vBtnPay).setOnClickListener { view -> onPayClicked(transactionNo, view) }
        findViewById<Toolbar>(R.id.vToolbar).setOnMenuItemClickListener(this)
    }


    private fun onBackClicked(view: View) {
        supportFinishAfterTransition()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_order_invoice, menu)
        return true
    }

    /**
     * Reload runs loadInvoice again; every branch returns false.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        return when (item!!.itemId) {
            R.id.menuBuzz -> {
                Toast.makeText(App.context, "", Toast.LENGTH_SHORT)
                false
            }
            R.id.menuReload -> {
                loadInvoice()
                false
            }
            else -> false
        }
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * A null result or an unlisted status reaches the empty else branch and changes nothing. On
     * SUCCESS the invoice fields are filled only when data is non-null, and the total is written
     * twice: once with the "Rp" prefix and once with an empty prefix.
     */
    private fun renderInvoice(result: ApiResponse2<InvoiceOrder>?) {
        when (result?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                val data = result.data
                if (data != null) {
                    findViewById<AppCompatTextView>(R.id.vMerchantName).text = data.merchantName
                    findViewById<AppCompatTextView>(R.id.vTransactionDate).text = formatDateWithDay(data.transactionDate)
                    findViewById<AppCompatTextView>(R.id.vOrderNumber).text = data.merchantTransactionNumber
                    findViewById<AppCompatTextView>(R.id.vState).text = data.status.status
                    findViewById<AppCompatTextView>(R.id.vTotalAmount).text = formatPrice(data.totalAmount, "Rp")
                    findViewById<AppCompatTextView>(R.id.vTransactionTotal).text = formatPrice(data.totalAmount, "")
                    // Pay is visible only when isCompleted holds. Cancel order is visible only
                    // when isSuccess holds.
                    findViewById<AppCompatButton>(R.id.vBtnPay).visibility = if (data.isCompleted) View.VISIBLE else View.GONE
                    findViewById<Button>(R.id.vBtnCancelOrder).visibility = if (data.isSuccess) View.VISIBLE else View.GONE

                }
                // Runs on every SUCCESS, even when data is null, and uses the stored
                // transactionNumber rather than anything in the response.
                _vm.fetchOrderDetail(this, transactionNumber, SubOrderLoadCallback(this))
            }
            ApiResponse2.Status2.ERROR -> {
                // Loading is switched off before the dialog so that the content area is visible
                // behind the server's message.
                setLoading(false)
                val msg = result.message
                showDialogWithDefaults(getString(R.string.lbl_opps), msg)
            }
            ApiResponse2.Status2.LOADING -> {
                setLoading(true)
            }
            else -> {
            }
        }
    }

    /**
     * Module-internal entry point that only forwards to setLoading.
     */
    internal fun applyLoading(isLoading: Boolean) {
        setLoading(isLoading)
    }

    /**
     * true hides the invoice card, the total bar and the main content and shows the progress bar;
     * false does the reverse, so the spinner and the content are never visible together.
     */
    fun setLoading(isLoading: Boolean) {
        findViewById<CardView>(R.id.vInvoiceInfo).visibility = if (isLoading) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.vTotal).visibility = if (isLoading) View.GONE else View.VISIBLE
        findViewById<NestedScrollView>(R.id.vMainContent).visibility = if (isLoading) View.GONE else View.VISIBLE
        findViewById<ProgressBar>(R.id.vProgress).visibility = if (isLoading) View.VISIBLE else View.GONE
    }


    /**
     * Lambda that ignores its list; its type matches the callback parameter of SubOrderAdapter.
     */
    val noopCallback = {_: ArrayList<ItemDetail> -> Unit}
    /**
     * Turns loading on first so the spinner shows while the query runs. Each call builds a new
     * switchMap over searchResult and observes it for this activity's lifecycle, with
     * renderInvoice as the observer.
     */
    private fun loadInvoice() {
        this@OrderInvoiceActivity.setLoading(true)
        Transformations.switchMap(_vm.searchResult) { transactionKey ->
            OrderPaymentViewModel.queryOrderById(_vm, transactionKey)
        }.observe(this, androidx.lifecycle.Observer(::renderInvoice))
    }

    /**
     * Binds one row per ItemDetail, and invokes callback each time a row is bound rather than when
     * it is clicked.
     */
    class ItemOrderAdapter(val items: List<ItemDetail>, val callback: (ItemDetail) -> Unit) : RecyclerView.Adapter<ItemOrderAdapter.ItemOrderViewHolder>() {

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: ItemOrderViewHolder, position: Int) {
            val detail = items[position]
            holder.containerView.findViewById<TextView>(R.id.vProductName).text = detail.name
            holder.containerView.findViewById<TextView>(R.id.vPrice).text = formatPrice(detail.price, "Rp")
            holder.containerView.findViewById<TextView>(R.id.vQty).text = "${detail.quantity}"
            // A non-empty description is shown as is; a null or "" description falls back to the
            // lbl_notes string.
            holder.containerView.findViewById<TextView>(R.id.vNotes).text = if (detail.description?.isEmpty() == false) detail.description else App.context.resources.getString(R.string.lbl_notes)
            callback(detail)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemOrderViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.row_order_item_detail, parent, false)
            return ItemOrderViewHolder(itemView)
        }

        class ItemOrderViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView)
    }

    /**
     * Binds one row per ItemGroup, and each bind builds a fresh nested list for that group's
     * items.
     */
    class SubOrderAdapter(val subOrders: List<ItemGroup>, val callback: (ArrayList<ItemDetail>) -> Unit) : RecyclerView.Adapter<SubOrderAdapter.SubOrderViewHolder>() {

        override fun getItemCount(): Int = subOrders.size

        override fun onBindViewHolder(holder: SubOrderViewHolder, position: Int) {
            val subOrder = subOrders[position]
            // Joins the literal prefix with the group's count, so a count of 2 shows "Pesanan 2".
            holder.containerView.findViewById<TextView>(R.id.v_title).text = "Pesanan ${subOrder.count}"
            holder.containerView.findViewById<TextView>(R.id.vSubTotal).text = formatPrice(subOrder.tax, "Rp")
            holder.containerView.findViewById<TextView>(R.id.vDiscount).text = formatPrice(subOrder.total, "")
            holder.containerView.findViewById<TextView>(R.id.vTotalAmountSubOrder).text = formatPrice(subOrder.subtotal, "Rp")
            // INVISIBLE keeps the cancel button's space in the row while hiding it on every bind.
            holder.containerView.findViewById<Button>(R.id.vBtnCancelSubOrder).visibility = View.INVISIBLE
            // Called with the group's items on every bind, so scrolling the same row back into
            // view calls it again.
            callback(subOrder.items)
            // Each bind creates a new item adapter, layout manager and animator for the inner
            // list, passing the holder's item callback.
            val adapter = ItemOrderAdapter(subOrder.items, holder.itemClickCallback)
            val lm = LinearLayoutManager(App.context)
            holder.containerView.findViewById<RecyclerView>(R.id.list_item).layoutManager = lm
            holder.containerView.findViewById<RecyclerView>(R.id.list_item).itemAnimator = DefaultItemAnimator()
            holder.containerView.findViewById<RecyclerView>(R.id.list_item).adapter = adapter
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubOrderViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.row_order_detail, parent, false)
            return SubOrderViewHolder(itemView)
        }

        class SubOrderViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {
            /**
             * Accepts an item and does nothing with it; it is passed to every inner
             * ItemOrderAdapter.
             */
            val itemClickCallback = {_ : ItemDetail -> }
        }
    }
}
