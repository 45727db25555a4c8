/*
 * Shows the cart as an editable order summary where the user can change quantities and notes, drop
 * the whole cart, or send it as an order. onCreate picks the cart source from the intent extras
 * and observes it, and each emission rebuilds the total and the list through one of two bind
 * methods. Row edits come back from CartAdapter as new CartPos values and are written through the
 * view model. A quantity of zero means removal. Sending builds an OrderRequest on the disk
 * executor and observes the post on the main thread, where the result drives the loading view, the
 * success dialog or an error dialog.
 */
package net.velrolia.ewallet.ui.invoice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import timber.log.Timber
import java.io.Serializable
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import app.util.ViewIds
import app.util.formatPrice
import app.util.showDialogWithDefaults
import app.core.AppExecutors
import app.model.CartPos
import app.model.CatalogProductPos
import app.model.QRCatalog
import app.net.model.ApiResponse2
import app.network.request.OrderRequest
import app.model.response.CreatedOrder
import app.model.response.StorePos
import app.ui.LockScreenActivity
import app.catalog.ui.CatalogPosViewModel
import app.ui.dialog.AlertDialogs
import app.ui.dialog.NoteDialog
import app.ui.dialog.QuantityEditDialog
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.main.MainActivity

/**
 * The order header fields below are filled by bindCartsByStore and by the intent extras, and
 * submitOrder reads them when it builds the request.
 */
class EditOrderActivity : LockScreenActivity() {
    private lateinit var viewModel: CatalogPosViewModel
    /**
     * Set only when an emission delivers a non-null list. submitOrder maps it into the order
     * details, so as a lateinit property it throws if read before any such emission.
     */
    lateinit var cartsList: List<CartPos>
    private lateinit var analytics: FirebaseAnalytics

    /**
     * Both come from intent extras. A non-null qrCatalog selects the per-store cart query in
     * onCreate, and each one, when present, overrides order fields in submitOrder.
     */
    private var qrCatalog: QRCatalog? = null
    private var store: StorePos? = null
    /**
     * Sum of quantity times price over the last bound list, reset at the start of each bind. The
     * same value is shown on screen and sent in the order.
     */
    private var totalAmount = 0.0
    /**
     * bindCartsByStore copies these header values from the first cart, and submitOrder may
     * overwrite them from store or qrCatalog. They stay empty strings if nothing fills them.
     */
    var merchantId = ""
    var storeName = ""
    var merchantName = ""
    var storeId = ""

    companion object {
        /**
         * Passes both objects as Serializable extras under the keys onCreate reads back, with
         * nulls allowed, and applies the enter and exit animations right after starting the
         * activity.
         */
        fun start(activity: Activity, qrCatalog: QRCatalog?, store: StorePos?) {
            val intent = Intent(activity, EditOrderActivity::class.java)
            intent.putExtra("qrCatalog", qrCatalog as Serializable?)
            intent.putExtra("store", store as Serializable?)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.enter, R.anim.exit)
        }
    }

    /**
     * A screen view is logged before anything else. The extras are read before the view model so
     * the cart source can be chosen below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_order)
        analytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Summary Order")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "Summary Order Class")
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        // The safe casts leave the fields null when an extra is missing or of another type, which
        // sends onCreate down the current-cart path.
        qrCatalog = intent.getSerializableExtra("qrCatalog") as? QRCatalog
        store = intent.getSerializableExtra("store") as? StorePos
        viewModel = ViewModelProviders.of(this).get(CatalogPosViewModel::class.java)

        findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener { handleBackClick(it) }
        // The let block yields the Unit from observe, so the Elvis branch runs only when qrCatalog
        // is null. With this activity as owner, every later change to the cart data calls the bind
        // method again, and that rebuilds the total and the adapter from scratch.
        qrCatalog?.let {
            viewModel.loadCartsByStore(it.storeId).observe(this) { carts ->
                bindCartsByQr(carts)
            }
        } ?: viewModel.loadCurrentCarts().observe(this) { carts ->
            bindCartsByStore(carts)
        }

        // Send and delete act on the whole order rather than on single rows.
        findViewById<AppCompatButton>(ViewIds.btnSend).setOnClickListener { onSendClick(it) }
        findViewById<RelativeLayout>(ViewIds.btnDelete).setOnClickListener { onDeleteClick(it) }
    }

    private fun bindCartsByQr(carts: List<CartPos>?) {
        // Each emission re-adds every line, so the total must start again at zero here or it would
        // accumulate across emissions.
        totalAmount = 0.0
        val data = mutableListOf<CartItem>()
        if (carts != null) {
            if (carts.isNotEmpty()) {
                // The header shows the first cart's date and time. The date string must match
                // dd/MM/yyyy or parse throws, and it is shown as the day plus a short month name.
                // The time is treated as epoch milliseconds and shown as 12-hour hh.mm with an
                // AM/PM marker.
                findViewById<AppCompatTextView>(ViewIds.vTanggal).text = "${SimpleDateFormat("dd MMM").format(
                    SimpleDateFormat("dd/MM/yyyy").parse(carts[0].date)
                )}, ${
                SimpleDateFormat("hh.mm aa").format(
                    Timestamp(carts[0].time).time
                )}"
            }

            cartsList = carts
        }
        // Pairs each cart with its product from the view model and adds quantity times price to
        // the total. For example, 2 × 15000 plus 1 × 8000 gives 38000. A null list leaves data
        // empty and the total at zero.
        val temp = carts?.map {
            val cartItem = CartItem()
            val p = viewModel.getCartItem(it.productId)
            cartItem.cart = it
            cartItem.product = p
            totalAmount += it.quantity * it.price
            data.add(cartItem)
        }
        findViewById<AppCompatTextView>(ViewIds.vTransactionTotal).text = formatPrice(totalAmount, "Rp")

        findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(applicationContext)
        // Row changes arrive as new CartPos values. A positive quantity is passed with productId
        // and table to cartDao.updateStatus, and the note for the same product and table is saved
        // next. Zero or less removes the product from that table.
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter = CartAdapter(supportFragmentManager, data) {
            if (it.quantity > 0) {
                viewModel.cartRepository.cartDao.updateStatus(it.quantity, it.productId, it.table)
                viewModel.saveNote(it.note.toString(), it.productId, it.table)
            } else viewModel.removeProduct(it.productId.toString(), it.table)
        }

        // An empty or null list swaps the content layout for the empty-state layout.
        if (data.size == 0) {
            findViewById<LinearLayout>(ViewIds.lytEmpty).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(ViewIds.lytContent).visibility = View.GONE
        }
    }

    private fun bindCartsByStore(carts: List<CartPos>?) {
        totalAmount = 0.0
        val data = mutableListOf<CartItem>()
        if (carts != null) {
            if (carts.isNotEmpty()) {
                // The header fields come only from the first cart: merchantName takes its storeId
                // and storeId takes its pointId. submitOrder may still replace them.
                merchantId = carts[0].merchantId
                storeName = carts[0].storeName
                merchantName = carts[0].storeId
                storeId = carts[0].pointId

                findViewById<AppCompatTextView>(ViewIds.vTanggal).text = "${SimpleDateFormat("dd MMM").format(
                    SimpleDateFormat("dd/MM/yyyy").parse(carts[0].date)
                )}, ${
                SimpleDateFormat("hh.mm aa").format(
                    Timestamp(carts[0].time).time
                )}"
            } else {
                // An empty list hides the content at once, and the data.size check further down
                // repeats the same swap. A null list reaches only that later check.
                findViewById<ConstraintLayout>(ViewIds.lytContent).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.lytEmpty).visibility = View.VISIBLE
            }

            cartsList = carts
        }
        val temp = carts?.map {
            val cartItem = CartItem()
            val p = viewModel.getCartItem(it.productId)
            cartItem.cart = it
            cartItem.product = p
            totalAmount += it.quantity * it.price
            data.add(cartItem)
        }
        findViewById<AppCompatTextView>(ViewIds.vTransactionTotal).text = formatPrice(totalAmount, "Rp")

        findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(applicationContext)
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter = CartAdapter(supportFragmentManager, data) {
            if (it.quantity > 0) {
                viewModel.cartRepository.cartDao.updateStatus(it.quantity, it.productId, it.table)
                viewModel.saveNote(it.note.toString(), it.productId, it.table)
            } else viewModel.removeProduct(it.productId.toString(), it.table)
        }

        if (data.size == 0) {
            findViewById<LinearLayout>(ViewIds.lytEmpty).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(ViewIds.lytContent).visibility = View.GONE
        }
    }

    private fun handleBackClick(view: View?) {
        // Toolbar navigation behaves like the system back action.
        super.onBackPressed()
    }

    private fun onSendClick(view: View?) {
        // Building the request looks up the product of each cart through the view model, so it
        // runs on the disk IO executor. submitOrder then hands the finished request back to the
        // main thread.
        analytics.logEvent("send_order_pasarind", null)
        val appExecutors = AppExecutors.getAppExecutors()
        appExecutors.diskIO().execute { this.submitOrder(appExecutors) }
    }

    private fun submitOrder(appExecutors: AppExecutors) {
        // When present, store supplies merchantId and storeName and qrCatalog supplies
        // merchantName and storeId, overriding what bindCartsByStore copied from the first cart.
        store?.let {
            merchantId = it.merchantId.toString()
            storeName = it.storeName
        }
        qrCatalog?.let {
            merchantName = it.storeId
            storeId = it.pointId.toString()
        }

        // The order details are rebuilt from cartsList, with each cart converted together with its
        // product lookup. The total is the one computed by the last bind.
        val request = OrderRequest(
            merchantId,
            "",
            storeName,
            merchantName,
            storeId,
            totalAmount,
            cartsList.map { cartPos -> cartPos.toCartItem(viewModel.getCartItem(cartPos.productId)) })

        Timber.d(
            "\n" +
                    "MerchantId ${request.merchantId}\n" +
                    "merchantName ${request.merchantName}\n" +
                    "orderDetails ${request.orderDetails}\n" +
                    "pointId ${request.pointId}\n" +
                    "storeId ${request.storeId}\n" +
                    "storeName ${request.storeName}\n" +
                    "totalAmount ${request.totalAmount}"
        )
        // LiveData.observe must be called on the main thread, so posting continues there.
        appExecutors.mainThread().execute { this.postOrder(request) }
    }

    private fun postOrder(req: OrderRequest) {
        // Each emission of the post result, loading and then success or error, is routed to
        // onOrderResult.
        viewModel.postBuzz(req).observe(this) { response ->
            onOrderResult(response)
        }
    }

    private fun onOrderResult(response: ApiResponse2<*>?) {
        // The transaction number is read only from the CreatedOrder data and stays null when there
        // is no data.
        val result = response?.data as CreatedOrder?
        val transactionNumber = result?.transactionNumber
        Timber.d("transactionNumber $transactionNumber")
        // A null response, a null status or any other status matches the empty else branch and
        // changes nothing.
        when (response?.status) {
            ApiResponse2.Status2.LOADING -> showLoading(true)
            // On success viewModel.clearCarts runs first. The confirmation dialog appears only
            // when a transaction number came back, and its OK button opens the invoice detail for
            // that number and closes this screen.
            ApiResponse2.Status2.SUCCESS -> {
                viewModel.clearCarts()
                showLoading(false)
                if (transactionNumber != null) {
                    AlertDialogs.openDialogWithPositive(
                        AlertDialogs.AlertType.SUCCESS,
                        AlertDialogs.AlertStyle.DEFAULT,
                        getString(R.string.lbl_confirmation),
                        getString(R.string.info_send_order_success),
                        getString(R.string.lbl_oke),
                        supportFragmentManager
                    ) {
                        DetailInvoiceOrderActivity2.start(this, transactionNumber, true)
                        supportFinishAfterTransition()
                    }
                }
            }
            // Errors hide the progress view and show the server message, or an empty message when
            // there is none.
            ApiResponse2.Status2.ERROR -> {
                showLoading(false)
                showDialogWithDefaults(getString(R.string.lbl_opps), response?.message ?: "")
            }
            else -> {
            }
        }
    }

    /**
     * Asks for confirmation first. Yes calls clearCarts and opens MainActivity, and No only closes
     * the dialog.
     */
    private fun onDeleteClick(view: View?) {
        AlertDialogs.openDialogWithCancel(
            AlertDialogs.AlertType.SUCCESS,
            AlertDialogs.AlertStyle.CONFIRM,
            "Delete Order",
            "Are you sure want to delete this order?",
            "Yes",
            "No",
            supportFragmentManager,
            {
                viewModel.clearCarts()
                MainActivity.launch(this)
            },
            {

            })
    }

    /**
     * The progress bar and the content layout are always shown opposite each other.
     */
    private fun showLoading(isShow: Boolean) {
        if (isShow) {
            findViewById<ProgressBar>(ViewIds.vProgress).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(ViewIds.lytContent).visibility = View.GONE
        } else {
            findViewById<ProgressBar>(ViewIds.vProgress).visibility = View.GONE
            findViewById<ConstraintLayout>(ViewIds.lytContent).visibility = View.VISIBLE
        }

    }

    /**
     * Pairs one stored cart line with its product looked up by productId. The bind methods always
     * set cart, and the adapter's non-null assertions rely on that.
     */
    class CartItem {
        var cart: CartPos? = null
        var product: CatalogProductPos? = null
    }

    /**
     * Rows never change their CartPos in place. Every edit builds a new CartPos with the changed
     * field, the bind date and a timestamp, and hands it to onItemChanged, where the activity
     * decides between update and removal.
     */
    class CartAdapter(
        private val fragmentManager: FragmentManager,
        private var items: List<CartItem>,
        private val onItemChanged: (cart: CartPos) -> Unit
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Each holder gets the fragment manager and the callback so its click listeners can open
         * dialogs and report changes.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): RecyclerView.ViewHolder = CartViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.row_edit_order,
                parent,
                false
            ), fragmentManager, onItemChanged
        )

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as CartViewHolder
            val item = items[position]
            // The first quantity view gets an x suffix and the second shows the plain number. The
            // price is the line total, unit price times quantity, so 12000 × 3 shows 36000.
            holder.quantityText.text = "${item.cart?.quantity}x"
            holder.quantityText2.text = "${item.cart?.quantity}"
            holder.productNameText.text = item.product?.name
            holder.priceText.text = formatPrice((item.cart?.price!! * item.cart?.quantity!!), "Rp")
            holder.tableText.text = item.cart?.table
            // The note icon shows done for rows with a note and write for rows without one.
            if (item.cart?.note?.isNotEmpty() == true) holder.noteImage.setImageResource(R.drawable.ic_note_done)
            else holder.noteImage.setImageResource(R.drawable.ic_note_write)
            // Date and time are taken once per bind, so every change sent from this row carries
            // the bind moment, not the click moment. The date is written in dd/M/yyyy form.
            val cal = Date()
            val calDate = SimpleDateFormat("dd/M/yyyy").format(cal)
            val time = Calendar.getInstance().timeInMillis
            // Quantity shown in this row, changed by the plus and minus buttons
            var quantity = item.cart?.quantity!!

            // The counter drops on every press while the bound quantity is positive, but the zero
            // test uses the bound quantity minus one. A row bound at quantity 1 therefore goes to
            // the delete dialog, where Oke sends quantity 0 and the activity removes the product,
            // while Cancel puts the counter back to 1. A higher bound quantity sends the
            // decremented counter and updates both labels.
            holder.minusButton.setOnClickListener {
                val cartItem = item.cart
                if (cartItem != null && cartItem.quantity > 0) {
                    quantity--
                    val value = cartItem.quantity - 1
                    if (value != 0) {
                        holder.quantityText.text = quantity.toString()
                        holder.quantityText2.text = quantity.toString()
                        holder.onItemChanged(
                            CartPos(
                                cartItem.pointId,
                                cartItem.storeId,
                                cartItem.categoryId,
                                cartItem.productId,
                                quantity,
                                cartItem.note,
                                cartItem.price,
                                calDate,
                                time,
                                cartItem.table,
                                cartItem.merchantId,
                                cartItem.storeName
                            )
                        )
                    } else {
                        AlertDialogs.openDialogWithCancel(
                            AlertDialogs.AlertType.SUCCESS, AlertDialogs.AlertStyle.CONFIRM, "Delete item?",
                            "This item you selected will be deleted from your order", "Oke",
                            "Cancel", holder.fragmentManager,
                            {
                                holder.onItemChanged(
                                    CartPos(
                                        cartItem.pointId,
                                        cartItem.storeId,
                                        cartItem.categoryId,
                                        cartItem.productId,
                                        0,
                                        cartItem.note,
                                        cartItem.price,
                                        calDate,
                                        time,
                                        cartItem.table,
                                        cartItem.merchantId,
                                        cartItem.storeName
                                    )
                                )
                            }) {
                            quantity = 1
                        }
                    }
                }
            }
            // Increments the counter shared with the minus button, sends it, then updates both
            // labels. For example, a row bound at 2 sends 3 and then 4 on two presses.
            holder.plusButton.setOnClickListener {
                val cartItem = item.cart
                if (cartItem != null && cartItem.quantity > 0) {
                    val value = ++quantity
                    holder.onItemChanged(
                        CartPos(
                            cartItem.pointId,
                            cartItem.storeId,
                            cartItem.categoryId,
                            cartItem.productId,
                            value,
                            cartItem.note,
                            cartItem.price,
                            calDate,
                            time,
                            cartItem.table,
                            cartItem.merchantId,
                            cartItem.storeName
                        )
                    )
                    holder.quantityText.text = quantity.toString()
                    holder.quantityText2.text = quantity.toString()
                }
            }
            // The typed value replaces the quantity directly. A positive value updates the labels
            // and is sent. Zero or less asks for confirmation, sends 0 only on Oke and does
            // nothing on Cancel. The counter shared by plus and minus is not changed here.
            holder.quantityButton.setOnClickListener {
                QuantityEditDialog.showQuantityDialog(holder.fragmentManager) { value: Int ->
                    val cartItem = item.cart
                    if (cartItem != null) {
                        if (value>0) {
                            holder.quantityText.text = value.toString()
                            holder.quantityText2.text = value.toString()
                            holder.onItemChanged(
                                CartPos(
                                    cartItem.pointId,
                                    cartItem.storeId,
                                    cartItem.categoryId,
                                    cartItem.productId,
                                    value,
                                    cartItem.note,
                                    cartItem.price,
                                    calDate,
                                    time,
                                    cartItem.table,
                                    cartItem.merchantId,
                                    cartItem.storeName
                                )
                            )
                        } else AlertDialogs.openDialogWithCancel(AlertDialogs.AlertType.SUCCESS, AlertDialogs.AlertStyle.CONFIRM, "Delte item?",
                            "This item you selected will be deleted from your order", "Oke", "Cancel", holder.fragmentManager,
                            {
                                holder.onItemChanged(
                                    CartPos(
                                        cartItem.pointId,
                                        cartItem.storeId,
                                        cartItem.categoryId,
                                        cartItem.productId,
                                        0,
                                        cartItem.note,
                                        cartItem.price,
                                        calDate,
                                        time,
                                        cartItem.table,
                                        cartItem.merchantId,
                                        cartItem.storeName
                                    )
                                )
                            }) {

                        }
                    }
                }
            }
            // Both branches send the same CartPos with the edited text, even when it is empty, and
            // keep the quantity. They differ only in the icon, which is done for non-empty text
            // and write for empty text. The activity's callback then saves the note.
            holder.noteLayout.setOnClickListener {
                val cartItem = item.cart
                if (cartItem != null) {
                    NoteDialog.showNoteDialog(
                        holder.fragmentManager,
                        cartItem.note
                    ) { notes: String ->
                        if (notes.isNotEmpty()) {
                            holder.onItemChanged(
                                CartPos(
                                    cartItem.pointId,
                                    cartItem.storeId,
                                    cartItem.categoryId,
                                    cartItem.productId,
                                    cartItem.quantity,
                                    notes,
                                    cartItem.price,
                                    calDate,
                                    time,
                                    cartItem.table,
                                    cartItem.merchantId,
                                    cartItem.storeName
                                )
                            )
                            holder.noteImage.setImageResource(R.drawable.ic_note_done)
                        } else {
                            holder.onItemChanged(
                                CartPos(
                                    cartItem.pointId,
                                    cartItem.storeId,
                                    cartItem.categoryId,
                                    cartItem.productId,
                                    cartItem.quantity,
                                    notes,
                                    cartItem.price,
                                    calDate,
                                    time,
                                    cartItem.table,
                                    cartItem.merchantId,
                                    cartItem.storeName
                                )
                            )
                            holder.noteImage.setImageResource(R.drawable.ic_note_write)
                        }
                    }
                }
            }
        }

        /**
         * Finds the row views once at creation and keeps the fragment manager and change callback
         * that the adapter's listeners reach through the holder.
         */
        class CartViewHolder(
            itemView: View,
            val fragmentManager: FragmentManager,
            val onItemChanged: (cart: CartPos) -> Unit
        ) : RecyclerView.ViewHolder(itemView) {
            val quantityText: TextView = itemView.findViewById(R.id.vQuantity)
            val productNameText: TextView = itemView.findViewById(R.id.vProduk)
            val priceText: TextView = itemView.findViewById(R.id.vPrice)
            val quantityText2: TextView = itemView.findViewById(R.id.vQuantity2)
            val minusButton: CardView = itemView.findViewById(R.id.btnMinus)
            val plusButton: CardView = itemView.findViewById(R.id.btnPlus)
            val quantityButton: CardView = itemView.findViewById(R.id.btnQuantity)
            val tableText: TextView = itemView.findViewById(R.id.vMeja)
            val noteLayout: RelativeLayout = itemView.findViewById(R.id.vNote)
            val noteImage: ImageView = itemView.findViewById(R.id.imgNote)
        }
    }
}
