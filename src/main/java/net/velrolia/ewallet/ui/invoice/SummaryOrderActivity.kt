/*
 * Shows the point-of-sale cart as an order summary, totals it and sends it as an order. onCreate
 * reads the optional qrCatalog and store extras and picks the cart source: carts for one store
 * when a catalog is given, otherwise the current carts with an empty-state view. Each cart
 * emission fills cartsList, total and a new adapter. Send builds an OrderRequest on the diskIO
 * executor from that shared state, then posts it on the main thread and reacts to its status with
 * progress, an error dialog, or a success dialog that clears the carts and opens the invoice
 * detail.
 */
package net.velrolia.ewallet.ui.invoice

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.io.Serializable

import app.core.AppExecutors
import app.util.formatPrice
import app.model.CartPos
import app.model.CatalogProductPos
import app.model.QRCatalog
import app.net.model.ApiResponse2
import app.network.request.OrderRequest
import app.model.response.CreatedOrder
import app.model.response.StorePos
import app.util.showDialogWithDefaults
import app.ui.LockScreenActivity
import app.catalog.ui.CatalogPosViewModel
import app.ui.dialog.AlertDialogs

import kotlinx.android.synthetic.main.activity_summary_order.*

import net.velrolia.ewallet.R
import timber.log.Timber

class SummaryOrderActivity : LockScreenActivity() {

    /**
     * Supplies the cart streams, product lookup by productId, order posting and cart clearing.
     */
    lateinit var _vm: CatalogPosViewModel
    private var qrCatalog: QRCatalog? = null
    private var store: StorePos? = null
    /**
     * Set only by the cart observers, so submitOrder checks isInitialized before reading it.
     */
    lateinit var cartsList: List<CartPos>
    /**
     * Sum of price times quantity over all cart lines, reset to zero on every emission and sent as
     * the order amount.
     */
    private var total = 0.0
    /**
     * These four ids are filled from the cart in showCartItemsOrEmpty and may be replaced in
     * submitOrder from the extras.
     */
    var merchantId = ""
    var storeName = ""
    var pointId = ""
    var storeId = ""

    /**
     * One row of the summary: a cart line plus the product found for its productId.
     */
    class CartEntry {
        var cartItem: CartPos? = null
        var product: CatalogProductPos? = null
    }

    /**
     * The list is fixed at construction; each cart emission builds a new adapter instead of
     * updating this one.
     */
    class SummaryAdapter(product: List<CartEntry>)
        : RecyclerView.Adapter<SummaryAdapter.ItemViewHolder>() {

        private var items: List<CartEntry> = product

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.row_summary_order, parent, false)
            return ItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val entry = items[position]
            val order = entry.cartItem

            holder.quantityView.text = order?.quantity.toString()
            holder.productView.text = entry.product?.name
            // Line price is unit price times quantity, e.g. 15000 × 2 gives 30000 before
            // formatting.
            holder.priceView.text = (order!!.price * order.quantity).formatPrice("")
            holder.statusView.text = order.table
            val note = order.note
            // Visibility is set in both branches because recycled holders keep the state of their
            // previous row.
            if (!note.isNullOrEmpty()) {
                holder.noteView.visibility = View.VISIBLE
                holder.noteView.text = Html.fromHtml("Notes: <i>$note<i/>")
            } else {
                holder.noteView.visibility = View.GONE
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val quantityView: TextView = itemView.findViewById(R.id.vQuantity)
            val productView: TextView = itemView.findViewById(R.id.vProduk)
            val priceView: TextView = itemView.findViewById(R.id.vPrice)
            val statusView: TextView = itemView.findViewById(R.id.vStatus)
            val noteView: TextView = itemView.findViewById(R.id.vNote)
        }
    }

    /**
     * Handles the store-scoped carts; a null list leaves cartsList as it was and shows an empty
     * list.
     */
    private fun showCartItems(items: List<CartPos>?) {
        total = 0.0
        val entries: MutableList<CartEntry> = ArrayList()
        items?.let { cartsList = it }
        items?.forEach {
            val entry = CartEntry()
            val product = _vm.getCartItem(it.productId!!)
            entry.cartItem = it
            entry.product = product
            // Example: lines of 10000 × 2 and 5000 × 1 give a total of 25000.
            total += it.price!! * it.quantity!!
            // Written inside the loop, so an empty list leaves the label with its previous text.
            vTransactionTotal.text = total.formatPrice("")
            entries.add(entry)
        }

        recyclerView.layoutManager = LinearLayoutManager(applicationContext)
        recyclerView.adapter = SummaryAdapter(entries)

    }

    /**
     * Handles the current carts; the header ids come from the first line only.
     */
    private fun showCartItemsOrEmpty(items: List<CartPos>?) {
        total = 0.0
        val entries: MutableList<CartEntry> = ArrayList()
        items?.let {
            if (it.isNotEmpty()) {
                merchantId = it[0].merchantId.toString()
                storeName = it[0].storeName.toString()
                pointId = it[0].storeId.toString()
                storeId = it[0].pointId.toString()
            } else {
                lytContent.visibility = View.GONE
                lytEmpty.visibility = View.VISIBLE
            }
            cartsList = it
        }
        items?.forEach {
            val entry = CartEntry()
            val product = _vm.getCartItem(it.productId!!)
            entry.cartItem = it
            entry.product = product
            total += it.price!! * it.quantity!!
            vTransactionTotal.text = total.formatPrice("")
            entries.add(entry)
        }

        recyclerView.layoutManager = LinearLayoutManager(applicationContext)
        recyclerView.adapter = SummaryAdapter(entries)
    }

    fun onNavigateClick(view: View) {
        super.onBackPressed()
    }

    fun onSendClick(view: View) {
        // The executor singleton provides both the background and main-thread executors used
        // below.
        val executors = AppExecutors.getInstance()
        // The order is built off the main thread, then sent from the main thread.
        executors.diskIO.execute {
            submitOrder(executors)
        }

    }

    /**
     * Runs on the diskIO executor. If no cart observer has set cartsList yet, nothing is sent.
     * Values from the store and qrCatalog extras replace those taken from the
     * cart.
     */
    private fun submitOrder(appExecutors: AppExecutors) {
        // When the extras are present, their ids take precedence over those read from the cart.
        if(store != null){
            merchantId = store!!.merchantId.toString();
            storeName = store!!.storeName.toString();
        }

        if(qrCatalog != null){
            pointId = qrCatalog!!.storeId.toString();
            storeId = qrCatalog!!.pointId.toString();
        }

        // Returns before any request when no cart emission has arrived yet.
        if (!::cartsList.isInitialized) return
        val items = cartsList
                .map { it.toCartItem(_vm.getCartItem(it.productId)) }

        val request = OrderRequest(merchantId,"", storeName, pointId, storeId, total.toDouble(), items)

        Timber.d("\nMerchantId ${request.merchantId}" +
            "\nmerchantName ${request.merchantName}" +
        "\norderDetails ${request.orderDetails}" +
        "\npointId ${request.pointId}"+
        "\nstoreId ${request.storeId}"+
        "\nstoreName ${request.storeName}"+
        "\ntotalAmount ${request.totalAmount}");
        // LiveData observation must start on the main thread, so the request is handed back there.
        appExecutors.mainThread.execute {
            requestOrder(request)
        }
    }

    private fun requestOrder(request: OrderRequest) {
        // The observer is bound to this activity's lifecycle, and each send adds a new one.
        _vm.postBuzz(request).observe(this, { onOrderResponse(it) })
    }

    private fun onOrderResponse(response: ApiResponse2<*>?) {
        Timber.d("transactionNumber ${(response?.data as CreatedOrder?)?.transactionNumber}")
        // A null response matches no branch and is ignored.
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                // Carts are cleared before the dialog; with no transaction number, only the
                // progress is hidden.
                _vm.clearCarts()
                showProgress(false)
                (response?.data as CreatedOrder?)?.transactionNumber?.let {
                    AlertDialogs.openDialogWithPositive(AlertDialogs.AlertType.SUCCESS,
                            AlertDialogs.AlertStyle.DEFAULT,
                            getString(R.string.lbl_confirmation),
                            getString(R.string.info_send_order_success),
                            getString(R.string.lbl_oke),
                            supportFragmentManager,
                            callback = {
                                net.velrolia.ewallet.ui.invoice.DetailInvoiceOrderActivity2.start(this, it, false)
                                supportFinishAfterTransition()
                            })
                }
            }
            ApiResponse2.Status2.ERROR -> {
                showProgress(false)
                showDialogWithDefaults(getString(R.string.lbl_opps), response.message)
            }
            // Any other status leaves the screen unchanged.
            ApiResponse2.Status2.LOADING -> {
                showProgress(true)
            }
            else -> {
            }
        }
    }

    fun onEditClick(view: View) {
        val intent = Intent(this, EditOrderActivity::class.java)
        // The editor is opened without a preselected catalog or store.
        intent.putExtra("qrCatalog", null as Serializable?)
        intent.putExtra("store", null as Serializable?)
        startActivity(intent)
        overridePendingTransition(R.anim.enter, R.anim.exit)
    }

    private fun showProgress(show: Boolean) {
        vProgress.visibility = if (show) View.VISIBLE else View.GONE
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_summary_order)

        // The safe cast yields null when an extra is absent or of another type.
        qrCatalog = intent.getSerializableExtra("qrCatalog") as? QRCatalog
        store = intent.getSerializableExtra("store") as? StorePos

        _vm = ViewModelProviders.of(this).get(CatalogPosViewModel::class.java)

        vToolbar.setNavigationOnClickListener { onNavigateClick(it) }

        // With a catalog only its store's carts are shown, and there is no empty-state view.
        if (qrCatalog != null) {
            _vm.loadCartsByStore(qrCatalog!!.storeId).observe(this, { showCartItems(it) })
        } else {
            _vm.loadCurrentCarts().observe(this, { showCartItemsOrEmpty(it) })
        }

        btnSend.setOnClickListener { onSendClick(it) }
        btnEdit.setOnClickListener { onEditClick(it) }

    }
}
