/*
 * Shows an order looked up by the transaction number passed in the intent. onCreate puts that
 * number into the view model's searchResult, and the switchMap on it runs the order query.
 * onOrderLoaded writes the order total, then asks the view model for the order detail through a
 * SubOrderLoadCallback2 built on this activity. onQrLoaded copies a loaded catalog's storeId onto
 * QR_CATALOG and deletes cart rows by the pending payment status's point. SubOrderAdapter binds
 * each ItemGroup to a row whose nested list OrderItemAdapter fills with that group's items.
 */
package net.velrolia.ewallet.ui.invoice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.switchMap
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.core.AppExecutors
import app.invoice.payment.OrderPaymentViewModel
import app.invoice.payment.SubOrderLoadCallback2
import app.model.Cart
import app.model.Catalog
import app.model.ItemDetail
import app.model.ItemGroup
import app.model.QRCatalog
import app.model.response.InvoiceOrder
import app.net.model.ApiResponse2
import app.ui.LockScreenActivity
import app.util.formatPrice
import app.util.nullToEmpty
import app.util.showDialogWithDefaults

import net.velrolia.ewallet.App
import net.velrolia.ewallet.R

class UpdateOrderActivity : LockScreenActivity() {

    private lateinit var qrCatalog: QRCatalog
    /**
     * Read only by onSendClicked and sumCartItems; while it is empty, pressing send does nothing.
     */
    private val cartItems: ArrayList<Cart> = ArrayList()
    private lateinit var viewModel: OrderPaymentViewModel

    /** The view model under the name the sub-order callback uses. */
    val _vm: OrderPaymentViewModel get() = viewModel

    /** The QR catalog code of the order's outlet, set once the sub-orders load. */
    var QR_CATALOG: QRCatalog? = null
    /**
     * Set in onCreate and read again in onOrderLoaded; being lateinit, reading it before onCreate
     * throws.
     */
    private lateinit var transactionNumber: String

    /**
     * Ignores the item list it receives.
     */
    val itemCallback: (ArrayList<ItemDetail>) -> Unit =
            { }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_order)

        // ViewModelProviders.of(this) scopes the view model to this activity, so it survives
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(OrderPaymentViewModel::class.java)

        transactionNumber = nullToEmpty(intent.getStringExtra("transactionNo"))
        // The value is set before anything observes it; once the observer at the end of onCreate
        // becomes active, this current value is delivered and the query runs.
        viewModel.searchResult.value = transactionNumber

        findViewById<LinearLayout>(R.id.vCartHeader).setOnClickListener(this::onCartHeaderClicked)
        findViewById<AppCompatButton>(R.id.vBtnSearchProduct).setOnClickListener(this::onSearchProductClicked)
        // Shows zero until onOrderLoaded replaces it with the order total, formatted with an empty
        // prefix instead of "Rp".
        findViewById<TextView>(R.id.vCartTotal).text = formatPrice(0.0, "Rp")
        findViewById<AppCompatButton>(R.id.vBtnSend).setOnClickListener(this::onSendClicked)

        // Each new searchResult value starts a new query LiveData, and switchMap drops the
        // previous one, so only the latest query's responses reach onOrderLoaded.
        viewModel.searchResult.switchMap { OrderPaymentViewModel.queryOrderById(viewModel, it) }.observe(this, ::onOrderLoaded)

    }

    fun onCartHeaderClicked(v: View) {

    }

    fun onSearchProductClicked(v: View) {

    }

    private fun onRefreshChanged(shouldRefresh: Boolean) {

    }

    private fun onSendClicked(view: View) {
        if (cartItems.size > 0) {
            // The sum runs on the disk executor, off the main thread.
            AppExecutors.getInstance().diskIO.execute { sumCartItems() }
        }
    }

    /**
     * Adds the item prices, so two items priced 10000.0 and 2500.0 give 12500.0; the total is kept
     * only in the local variable.
     */
    private fun sumCartItems() {
        var totalOrder = 0.0

        for (item in cartItems) {
            totalOrder += item.price
        }

    }

    private fun onOrderLoaded(apiResponse: ApiResponse2<*>?) {
        when (apiResponse?.status) {
            ApiResponse2.Status2.LOADING -> {

            }

            ApiResponse2.Status2.SUCCESS -> {
                // A null order leaves the total text unchanged but the detail fetch below still
                // runs; data of another type would make this cast throw.
                val order = apiResponse?.data as InvoiceOrder?

                order?.run {
                    findViewById<TextView>(R.id.vCartTotal).text = formatPrice(this.totalAmount, "")
                }

                // Fetches the detail by the stored transaction number rather than by any field of
                // the loaded order.
                viewModel.fetchOrderDetail(this, transactionNumber, SubOrderLoadCallback2(this))

            }

            ApiResponse2.Status2.ERROR -> {
                // Falls back to an empty message when the response carries none.
                showDialogWithDefaults(getString(R.string.lbl_opps),
                        apiResponse?.message ?: "")
            }
            else -> {
            }
        }
    }

    fun onQrLoaded(apiResponse: ApiResponse2<*>?) {
        when (apiResponse?.status) {

            ApiResponse2.Status2.SUCCESS -> {
                // Nothing happens when the response has no data.
                apiResponse?.data?.run {

                    // The catalog's storeId is kept as a String on the QR_CATALOG the order loaded.
                    QR_CATALOG?.storeId = (this as Catalog).storeId.toString()

                    //Remove old paymentStatus after qr id obtained successfully
                    viewModel.paymentStatus.value?.run {
                        // Runs only when paymentStatus holds a value; a null pointId throws here.
                        viewModel.cartRepository.deleteByPoint(this.pointId!!)
                    }
                }
            }

            ApiResponse2.Status2.ERROR -> {
                // Unlike onOrderLoaded, the dialog shows no server message.
                showDialogWithDefaults(getString(R.string.lbl_opps),
                        "")
            }
            else -> {
            }
        }
    }


    class SubOrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Passed to every nested OrderItemAdapter; it ignores the item it receives.
         */
        val itemCallback: (ItemDetail) -> Unit = { }
    }


    class SubOrderAdapter(private val subOrders: List<ItemGroup>,
                          private val onItemsChanged: (ArrayList<ItemDetail>) -> Unit) :
            RecyclerView.Adapter<SubOrderViewHolder>() {

        override fun getItemCount(): Int = subOrders.size

        /**
         * Builds a new item adapter and layout manager on each bind, so recycled rows get a fresh
         * nested list.
         */
        override fun onBindViewHolder(holder: SubOrderViewHolder, position: Int) {

            val subOrder = subOrders[position]

            val callback = this.onItemsChanged
            val itemAdapter = OrderItemAdapter(subOrder.items, holder.itemCallback)
            val layoutManager = LinearLayoutManager(App.context)

            with(holder.itemView) {

                // A group with count 2 gets the title "Pesanan 2".
                holder.itemView.findViewById<TextView>(R.id.v_title).text = "Pesanan ${subOrder.count}"
                holder.itemView.findViewById<TextView>(R.id.vSubTotal).text = formatPrice(subOrder.tax, "")
                holder.itemView.findViewById<TextView>(R.id.vDiscount).text = formatPrice(subOrder.total, "")
                holder.itemView.findViewById<TextView>(R.id.vTotalAmountSubOrder).text = formatPrice(subOrder.subtotal, "")

                // INVISIBLE hides the cancel button but keeps its space in the layout.
                holder.itemView.findViewById<Button>(R.id.vBtnCancelSubOrder).visibility = View.INVISIBLE
                // Fires on every bind, so scrolling a row back into view reports its items again.
                callback(subOrder.items)

                holder.itemView.findViewById<RecyclerView>(R.id.list_item).apply {

                    this@apply.layoutManager = layoutManager
                    this@apply.itemAnimator = DefaultItemAnimator()
                    this.adapter = itemAdapter
                }
            }
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubOrderViewHolder {
            return SubOrderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_order_detail, parent, false))
        }
    }


    class OrderItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class OrderItemAdapter(private val items: List<ItemDetail>,
                           private val onItemClick: (ItemDetail) -> Unit) :
            RecyclerView.Adapter<OrderItemViewHolder>() {

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: OrderItemViewHolder, position: Int) {

            val item = items[position]
            val callback = this.onItemClick

            with(holder.itemView) {

                holder.itemView.findViewById<TextView>(R.id.vProductName).text = item.name
                holder.itemView.findViewById<TextView>(R.id.vPrice).text = formatPrice(item.price, "")
                holder.itemView.findViewById<TextView>(R.id.vQty).text = item.quantity.toString()

                // Uses the description unless it equals the empty string, in which case the
                // lbl_notes text is shown.
                holder.itemView.findViewById<TextView>(R.id.vNotes).text =
                        if (!item.description.equals("")) {
                            item.description
                        } else {
                            App.context.resources.getString(R.string.lbl_notes)
                        }

                // Fires once per bind for each visible item.
                callback(item)
            }
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderItemViewHolder {
            return OrderItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_order_item_detail, parent, false))
        }
    }


    companion object {
        /**
         * Gives outside code a route to the private onRefreshChanged, whose body is empty.
         */
        fun onRefreshChanged(activity: UpdateOrderActivity, shouldRefresh: Boolean) = activity.onRefreshChanged(shouldRefresh)
    }
}
