/*
 * Shows a store's product catalog opened from a QR code, lets the user fill a cart product by
 * product, and sends the cart as an order. The QRCatalog passed in the intent is put into the view
 * model's LiveData, and a switchMap turns each value into a catalog load. On success the activity
 * fills the merchant header, builds category tabs and watches the cart to update the bottom
 * summary bar. Each category page is a fragment whose ProductAdapter watches that category's
 * products and cart rows, and sends quantity and note changes back to the view model. Sending
 * totals the cart on the disk executor, then posts the OrderRequest from the main thread and
 * closes the screen after a confirmed success.
 */
package net.velrolia.ewallet.ui.catalog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.switchMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout

import java.util.Random

import kotlin.math.abs

import kotlinx.android.synthetic.main.activity_catalog2.*
import kotlinx.android.synthetic.main.row_cart.view.*
import kotlinx.android.synthetic.main.row_product.view.*

import net.velrolia.ewallet.R
import app.core.AppExecutors
import app.util.formatPrice
import app.util.getDrawableCompat
import app.util.loadImageWithOptions
import app.util.showDialogWithDefaults
import app.util.toEditable
import app.model.Cart
import app.model.Catalog
import app.model.CatalogCategory
import app.model.CatalogProduct
import app.model.QRCatalog
import app.net.model.ApiResponse2
import app.net.model.ApiResponse2.Status2.ERROR
import app.net.model.ApiResponse2.Status2.LOADING
import app.net.model.ApiResponse2.Status2.SUCCESS
import app.net.model.OrderItem
import app.network.request.OrderRequest
import app.model.response.CreatedOrder
import app.ui.LockScreenActivity
import app.ui.dialog.AlertDialogs
import app.ui.dialog.NoteInputDialog
import app.ui.dialog.ProductDetailDialog
import timber.log.Timber
import app.catalog.ui.CatalogViewModel
import app.catalog.ui.ProductByIdLoader
import app.catalog.ui.CartItemChangeHandler
import app.catalog.ui.BuzzSendHandler
import app.catalog.ui.NoteCopyAction

class CatalogActivity : LockScreenActivity(), Toolbar.OnMenuItemClickListener {
    /**
     * Read from the intent in onCreate; its storeId is overwritten with the server's store id on
     * each successful load, and submitOrder reads it from there.
     */
    lateinit var qrCatalog: QRCatalog
    lateinit var viewModel: CatalogViewModel
    var cartAdapter: CartAdapter? = null
    /**
     * One shared list: CartAdapter holds this same reference, updateCartSummary refills it in
     * place, and submitOrder reads it on the disk thread when building the order.
     */
    val carts: ArrayList<Cart> = ArrayList()
    /**
     * Stays null until a SUCCESS response carries data; the buzz menu item does nothing while it
     * is null.
     */
    var catalog: Catalog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_catalog2)
        setSupportActionBar(vToolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setDisplayShowTitleEnabled(false)
        }
        vToolbar.navigationIcon = getDrawableCompat(R.drawable.ic_arrow_back_white_18dp)
        // Calls the base class directly, so it skips this class's onBackPressed override (which
        // only forwards anyway).
        vToolbar.setNavigationOnClickListener { super.onBackPressed() }

        vToolbar.setOnMenuItemClickListener(this)

        // The cast throws if the extra is missing or is not a QRCatalog, so callers must always
        // supply it.
        qrCatalog = intent.getSerializableExtra("qrCatalog") as QRCatalog
        val vmLocator = ViewModelProviders.of(this)
        viewModel = vmLocator.get(CatalogViewModel::class.java)
        // Setting the value here feeds the switchMap observed below, which starts the first
        // catalog load.
        viewModel.qrCatalog.value = qrCatalog
        // An empty listener makes the bottom bar clickable, so taps on it are consumed instead of
        // reaching views underneath.
        lnyBottom.setOnClickListener {}

        // switchMap drops the previous load source each time qrCatalog changes, so only the latest
        // load reaches onCatalogLoaded.
        viewModel.qrCatalog.switchMap { viewModel.loadPointItems(it) }.observe(this, Observer {
            onCatalogLoaded(it)
        })
    }

    /**
     * Null responses and unknown statuses fall into the else branch and leave the screen
     * unchanged.
     */
    private fun onCatalogLoaded(apiResponse: ApiResponse2<Catalog>?) {
        when (apiResponse?.status) {
            SUCCESS -> {
                showLoading(false)
                val catalog = apiResponse?.data
                if (catalog != null) {
                    lnyBottom.visibility = View.VISIBLE
                    // Kept on qrCatalog so submitOrder sends the store id the server reported
                    // rather than the one from the QR code.
                    qrCatalog.storeId = catalog.storeId.toString()
                    // Clears the old cart before the new catalog's cart observer is attached
                    // below.
                    viewModel.clearCarts()
                    this.catalog = catalog
                    val pointId = catalog.id

                    // Categories come from the local DAO keyed by the catalog id; every emission
                    // rebuilds the pager in setupCategories.
                    viewModel.catalogRepository.catalogDao.observeByCategory(pointId).observe(this, Observer(::setupCategories))

                    vToolbarMerchantName.text = catalog.storeName
                    vMerchantName.text = catalog.storeName
                    desc2.text = catalog.storeName
                    vToolbarMerchantPhone.text = catalog.storePhone
                    vMerchantPhone.text = catalog.storePhone
                    vMerchantAddress.text = catalog.storeAddress

                    // random query suffix so the banner is not served from cache
                    val ran = Random()
                    // nextInt(8999) returns 0..8998, so the suffix is always four digits,
                    // 1000..9998; for example 0 gives "?=1000".
                    val rndInt = ran.nextInt(8999) + 1000
                    vBanner.loadImageWithOptions(
                        this,
                        catalog.storeLogo + "?=" + rndInt,
                        false, null, R.drawable.store_empty,
                        R.drawable.store_empty
                    )

                    // Swaps the large merchant header for the compact toolbar one as the app bar
                    // collapses.
                    vAppbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appbar, verticalOffset ->
                        this.onAppBarOffsetChanged(appbar, verticalOffset)
                    })

                    // Receives the shared carts list by reference, so refills done by
                    // updateCartSummary are visible to it without a new list.
                    cartAdapter = CartAdapter(supportFragmentManager, this, carts, ProductByIdLoader(this), CartItemChangeHandler(this))
                    // Each cart emission for the current qrCatalog updates the item count and
                    // subtotal shown in the bottom bar.
                    viewModel.qrCatalog.switchMap { viewModel.loadCarts(it) }.observe(this, Observer {
                        updateCartSummary(it)
                    })

                    btnSend.setOnClickListener {
                        onSendClicked()
                    }

                } else {
                    // A SUCCESS response with no data shows the empty state and hides the pager,
                    // error view and bottom bar.
                    lnyBottom.visibility = View.GONE
                    vNoData.visibility = View.VISIBLE
                    vPagerCatalog.visibility = View.GONE
                    vError.visibility = View.GONE
                }
            }
            ERROR -> {
                showLoading(false)
                vNoData.visibility = View.GONE
                vPagerCatalog.visibility = View.GONE
                vError.visibility = View.VISIBLE
                lnyBottom.visibility = View.GONE
                // Retry restarts the load through reloadCatalog.
                vBtnReload.setOnClickListener {
                    reloadCatalog()
                }
            }
            LOADING -> showLoading(true)
            else -> {}
        }
    }


    /**
     * Runs on the disk executor (see onSendClicked) because it reads products synchronously from
     * the DAO. Example: 2 × 15000 + 1 × 5000 gives totals 35000.
     */
    private fun submitOrder(executors: AppExecutors) {
        var totals = 0.0
        for (cart in carts) {
            totals += (cart.quantity * cart.price)
        }

        val storeCode = catalog?.merchantId.toString()
        val storeName = vMerchantName.text.toString()
        val storeId = qrCatalog.storeId
        val pointId = qrCatalog.pointId.toString()
        val products = carts.map {
            // The !! throws if a cart row points to a product that is not in the local catalog.
            val product = viewModel.catalogRepository.catalogDao.getById(it.productId)!!
            OrderItem(
                product.productId.toString(),
                product.name,
                it.quantity,
                it.note ?: ""
            )
        }
        val order = OrderRequest(storeCode,
            "",
            storeName,
            storeId,
            pointId,
            totals,
            products
        )
        // Handed back to the main thread because LiveData.observe must be called there.
        executors.mainThread.execute { postOrder(order) }
    }

    private fun postOrder(order: OrderRequest) {
        // The returned LiveData reports LOADING, SUCCESS or ERROR for the order, and each update
        // is handled by onOrderPosted.
        viewModel.catalogRepository.getMerchant(order).observe(this, Observer {
            onOrderPosted(it)
        })
    }

    private fun onOrderPosted(apiResponse: ApiResponse2<CreatedOrder>?) {
        when (apiResponse?.status) {
            SUCCESS -> {
                showLoading(false)
                val created = apiResponse?.data
                // Only a success that carries a transaction number shows the confirmation. Any
                // other success just hides the progress view without a message.
                if (created?.transactionNumber != null) {
                    AlertDialogs.openDialogWithPositive(
                        AlertDialogs.AlertType.SUCCESS,
                        AlertDialogs.AlertStyle.DEFAULT,
                        getString(R.string.lbl_confirmation),
                        getString(R.string.info_send_order_success),
                        getString(R.string.lbl_oke),
                        supportFragmentManager
                    ){
                        // Pressing OK finishes the activity.
                        supportFinishAfterTransition()
                    }
                }
            }
            ERROR -> {
                showLoading(false)
                val title = getString(R.string.lbl_opps)
                val msg = apiResponse?.message
                // A missing server message becomes an empty string, so the dialog still opens.
                showDialogWithDefaults(title, msg.orEmpty())
            }
            LOADING -> {
                showLoading(true)
            }
            else -> {}
        }
    }

    /**
     * Assigning null and then the saved value emits the catalog again, so the switchMap in
     * onCreate starts a new load even though the QRCatalog object is the same.
     */
    private fun reloadCatalog() {
        val qrCatalog = viewModel.qrCatalog.value

        viewModel.qrCatalog.value = null
        viewModel.qrCatalog.value = qrCatalog
    }

    /**
     * Null or empty input hides the bottom bar. Example: rows of 2 × 10000 and 1 × 5000 give
     * totalQty 3 and a subTotal of 25000, shown as "3 items | " plus the formatted subtotal.
     */
    private fun updateCartSummary(carts: List<Cart>?) {
        if (carts != null && carts.isNotEmpty()) {
            // Copies into the shared list only when the contents differ, so CartAdapter and
            // submitOrder see the latest rows.
            if (this.carts != carts) {
                this.carts.clear()
                this.carts.addAll(carts)
            }
            lnyBottom.visibility = View.VISIBLE
            var subTotal = 0.0
            var totalQty = 0
            for (item in carts) {
                val quantity = item.quantity
                subTotal += item.price * quantity
                totalQty += quantity
            }
            val sTotal = formatPrice(subTotal, "")
            // The singular "item" is used only when exactly one unit is in the cart.
            if (totalQty == 1) {
                desc1.text = "$totalQty item | $sTotal"
            } else {
                desc1.text = "$totalQty items | $sTotal"
            }
        } else {
            lnyBottom.visibility = View.GONE
        }
    }

    private fun onSendClicked() {
        // An empty cart makes the send button do nothing; otherwise the order is built off the
        // main thread.
        if (carts.size > 0) {
            showLoading(true)
            val executors = AppExecutors.getInstance()
            executors.diskIO.execute { submitOrder(executors) }
        }
    }

    /**
     * A null category list is ignored; any other list replaces the pager adapter and relinks the
     * tabs.
     */
    private fun setupCategories(actual: List<CatalogCategory>?) {
        if (actual != null) {
            val pagerAdapter = CategoryPagerAdapter(supportFragmentManager, actual)
            vPagerCatalog.adapter = pagerAdapter
            vTabsCategory.setupWithViewPager(vPagerCatalog)
        }
    }

    private fun onAppBarOffsetChanged(appbar: AppBarLayout, verticalOffset: Int) {
        // Collapsed only when the absolute offset equals the full scroll range, e.g. offset -300
        // with totalScrollRange 300; every other offset counts as expanded.
        if (abs(verticalOffset) - appbar.totalScrollRange == 0) {
            //  Collapsed
            vMerchantInfo.visibility = View.GONE
            bckWhite.visibility = View.GONE
            vToolbarMerchantInfo.visibility = View.VISIBLE
        } else {
            //Expanded
            vMerchantInfo.visibility = View.VISIBLE
            bckWhite.visibility = View.VISIBLE
            vToolbarMerchantInfo.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * The !! throws on a null item. The buzz item returns true (handled) even when no catalog is
     * loaded yet.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (item!!.itemId == R.id.menuBuzz) {
            val catalog = catalog
            if (catalog != null) {
                val title = "${getString(R.string.lbl_buzz_title)} ${catalog.storeName}"
                val btnTxt = getString(R.string.lbl_send)

                // The dialog opens with an empty note, and BuzzSendHandler receives the loaded
                // catalog.
                NoteInputDialog.showDialogWithDefaults(title, btnTxt, "", supportFragmentManager, BuzzSendHandler(this, catalog))
            }
            return true
        }
        return false
    }

    /**
     * Shares the invoice menu resource and hides its reload entry on this screen.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_order_invoice, menu)

        val reload: MenuItem = menu.findItem(R.id.menuReload)
        reload.isVisible = false
        return true
    }

    /**
     * Both states hide the error and empty views, so callers must show those again after calling
     * this.
     */
    private fun showLoading(loading: Boolean) {
        vProgress.visibility = if (loading) View.VISIBLE else View.GONE
        vPagerCatalog.visibility = if (loading) View.GONE else View.VISIBLE
        vError.visibility = View.GONE
        vNoData.visibility = View.GONE
    }

    /**
     * Builds one CategoryFragment per category and passes the category through Serializable
     * arguments, so the fragment can read it back when it is recreated.
     */
    class CategoryPagerAdapter(
        fm: FragmentManager,
        private val categories: List<CatalogCategory>
    ) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            val category = categories[position]
            val fragment = CategoryFragment()
            val args = Bundle()
            args.putSerializable("category", category)
            fragment.arguments = args
            return fragment
        }

        override fun getCount() = categories.size

        override fun getPageTitle(position: Int): CharSequence {
            // The tab label for each page is the category's label.
            return categories[position].label
        }
    }

    class CategoryFragment : Fragment() {
        lateinit var viewModel: CatalogViewModel
        lateinit var category: CatalogCategory
        /**
         * Fixed view id given to the RecyclerView that onCreateView builds in code.
         */
        private val rvId = 11


        /**
         * Runs after onCreateView, so viewModel and category are already set here.
         */
        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            val ctx = context
            if (ctx != null) {
                // Quantity below 1 goes to removeCart, anything else to addCart; this is how every
                // row change reaches the stored cart.
                val adapter = ProductAdapter(fragmentManager, ctx, listOf()) {
                    if (it.quantity < 1) {
                        viewModel.removeCart(it)
                    } else {
                        viewModel.addCart(it)
                    }
                }

                (view as? RecyclerView)?.apply {
                    val manager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    layoutManager = manager
                    this.adapter = adapter
                }

                viewModel.catalogRepository.catalogDao.observeProducts(category.id).observe(this, Observer {
                    // The adapter is updated and redrawn only when the product list actually
                    // changed.
                    if (it != null && adapter.products != it) {
                        adapter.products = it
                        adapter.notifyDataSetChanged()
                    }
                })
                // Cart rows are looked up by the category id, so each page only sees carts for its
                // own category.
                viewModel.pointCartRepository.pointCartDao.observeById(category.id).observe(this, Observer {
                    if (it != null && adapter.carts != it) {
                        adapter.carts = it
                        adapter.notifyDataSetChanged()
                    }
                })
            }

        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // ViewModelProviders.of(this) scopes this CatalogViewModel to the fragment, so it is a
            // separate instance from the activity's; it is used here to reach the repositories.
            val vmFactory =
                ViewModelProviders.of(this)
            viewModel = vmFactory.get(CatalogViewModel::class.java)
            // The cast throws if the arguments lack a category, so the fragment must be created
            // through CategoryPagerAdapter.
            category = arguments?.getSerializable("category") as CatalogCategory
            return RecyclerView(inflater.context, null).apply {
                id = rvId
                setHasFixedSize(true)
                clipToPadding = false
                // clipToPadding is false, so rows are drawn into the 20 px top and 250 px bottom
                // padding and the last row can scroll fully into view.
                setPadding(0, 20, 0, 250)
                layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            }
        }
    }

    /**
     * Binds one row per product, and uses the `carts` field to decide whether a row edits an
     * existing cart or creates one.
     */
    class ProductAdapter(private val fragmentManager: FragmentManager?, private val context: Context, var products: List<CatalogProduct>,
        private val callback: ((cart: Cart) -> Unit)
    ): RecyclerView.Adapter<ProductAdapter.ProductViewHolder>() {

        /**
         * Replaced as a whole by the fragment's observer; onBindViewHolder matches these rows to
         * products by productId.
         */
        var carts = listOf<Cart>()
        class ProductViewHolder(
            private val fragmentManager: FragmentManager?,
            private val context: Context,
            itemView: View, private val callback: ((cart: Cart) -> Unit)
        ) : RecyclerView.ViewHolder(itemView) {

            // Opens the detail dialog with a no-op action, so it is view-only.
            fun showProductDetail(product: CatalogProduct) {
                fragmentManager?.let {
                    ProductDetailDialog.show(it, product) {}
                }
            }
            // After the dialog's action: an inactive product or a known stock below 1 shows a
            // toast. Otherwise a quantity-1 cart with the typed note is sent to the callback and
            // the buy button is disabled until the next bind.
            fun onAddToCart(product: CatalogProduct) {
                fragmentManager?.let {
                    ProductDetailDialog.show(it, product) {
                        if(product.status) {
                            if (product.stock != null && product.stock!! < 1) {
                                Toast.makeText(context, "Stock not available", Toast.LENGTH_SHORT).show()
                            } else {
                                callback(Cart(product.pointId, product.stoteId, product.categoryId, product.id, 1, currentNote(), product.price))
                                itemView.vBtnBuy.text = context.getString(R.string.lbl_adding)
                                itemView.vBtnBuy.isEnabled = false
                            }
                        } else {
                            Toast.makeText(context, "Product not available", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            // Same checks as onAddToCart but without the dialog; called from the buy button and
            // from number-picker changes on rows that have no cart yet.
            fun addToCart(product: CatalogProduct) {
                if(product.status) {
                    if (product.stock != null && product.stock!! < 1) {
                        Toast.makeText(context, "Stok sedang tidak tersedia", Toast.LENGTH_SHORT).show()
                    } else {
                        callback(Cart(product.pointId, product.stoteId, product.categoryId, product.id, 1, currentNote(), product.price))
                        itemView.vBtnBuy.text = context.getString(R.string.lbl_adding)
                        itemView.vBtnBuy.isEnabled = false
                    }
                } else {
                    Toast.makeText(context, "Produk sedang tidak tersedia", Toast.LENGTH_SHORT).show()
                }
            }
            fun bindCart(cart: Cart?) {
                itemView.vBtnBuy.visibility = if (cart == null) View.VISIBLE else View.GONE
                itemView.vBtnBuy.visibility = View.GONE //disabled add to cart button

                itemView.vNumPicker.visibility = if (cart != null) View.VISIBLE else View.GONE
                itemView.vNumPicker.visibility = View.VISIBLE // disabled toggle display button/number picker

                val watcher = DebouncedTextWatcher {
                    if(currentNote().isNotEmpty()) {
                        cart?.apply {
                            note = currentNote()
                            callback(this)
                        }
                    }
                }
                itemView.vProductNote.setOnClickListener {
                    onNoteClicked(cart)
                }

                // Holders are recycled, so a row without a cart must reset the picker to 0 and
                // clear the note left by a previous product.
                if (cart == null) {
                    itemView.vNumPicker.value = 0
                    itemView.vProductNote.text = null
                }
                if (cart != null) {
                    itemView.vProductNote.text = cart.note?.toEditable()
                    // The listener is removed before setting the value so the change made in code
                    // does not fire onQuantityChanged.
                    itemView.vNumPicker.setValueChangedListener(null)
                    itemView.vNumPicker.value = cart.quantity
                    // For products already in the cart, this replaces the addToCart listener set
                    // in onBindViewHolder, so picker changes edit this cart instead of creating a
                    // new one.
                    itemView.vNumPicker.setValueChangedListener { value, _ ->
                        onQuantityChanged(cart, value)
                    }
                }
            }


            // The chosen note is always shown in the row, but it is stored and sent to the
            // callback only when the row has a cart.
            private fun onNoteClicked(cart: Cart?) {
                fragmentManager?.let {
                    NoteInputDialog.showDialog(it) {
                        itemView.vProductNote.text = it
                        if (cart != null) {
                            cart.note = currentNote()
                            callback(cart)
                        }
                    }
                }
            }

            // A value of 0 reaches the fragment's callback, which removes the cart. The row is
            // then reset to its empty state through bindCart(null).
            private fun onQuantityChanged(cart: Cart, value: Int) {
                cart.quantity = value
                cart.note = currentNote()
                callback(cart)
                if (value == 0) {
                    bindCart(null)
                }
            }

            private fun currentNote() = itemView.vProductNote.text.toString()
        }

        /**
         * Stock null means no limit, so the picker max is 99999; stock 5 gives max 5. An inactive
         * product later forces the max to 0.
         */
        override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
            val product = products[position]
            holder.itemView.vProductName.text = product.name

            val productStock = holder.itemView.vProductStock
            val numberPicker = holder.itemView.vNumPicker
            if (product.stock == null) {
                numberPicker.max = 99999
                productStock.visibility = View.GONE
            } else {
                productStock.visibility = View.VISIBLE
                productStock.text = "${context.getString(R.string.lbl_stock)} ${product.stock}"
                numberPicker.max = product.stock!!
            }

            holder.itemView.vProductDesc.text = product.description
            holder.itemView.vProductPrice.text = formatPrice(product.price, "Rp")

            val buyBtn = holder.itemView.vBtnBuy
            buyBtn.visibility = View.GONE
            numberPicker.visibility = View.VISIBLE

            val imageView = holder.itemView.vProductImage
            imageView.loadImageWithOptions(
                context,
                product.image,
                false, null, R.drawable.menu_empty,
                R.drawable.menu_empty
            )

            buyBtn.text = context.getString(R.string.lbl_buy)
            buyBtn.isEnabled =  true

            holder.itemView.linearProduct.setOnClickListener { holder.showProductDetail(product) }
            holder.itemView.containerProduct.setOnClickListener { holder.onAddToCart(product) }

            //status
            if (!product.status) {
                // Inactive products always show the out-of-stock label, even when stock is null.
                productStock.visibility = View.VISIBLE
                productStock.text = "Out of stock"
                productStock.setTextColor(Color.parseColor("#a62e11"))
                numberPicker.max = 0
            }

            // Any picker change on a row without a cart creates a quantity-1 cart through
            // addToCart; bindCart replaces this listener when a cart exists.
            numberPicker.setValueChangedListener { _, _ ->
                holder.addToCart(product)
            }

            buyBtn.setOnClickListener {
                Timber.d(product.toString())
                holder.addToCart(product)
            }

            // The first cart whose productId matches this product, or null if the product is not
            // in the cart.
            val cart = carts.firstOrNull { c -> c.productId == product.id }
            holder.bindCart(cart)
        }

        override fun getItemCount() = products.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_product, parent, false)
            return ProductViewHolder(fragmentManager, context, view, callback)
        }

    }

    /**
     * Lists cart rows; each row's product is fetched through getProduct off the main thread, and
     * every edit goes to callback.
     */
    class CartAdapter(
        private val fragmentManager: FragmentManager?,
        private val context: Context,
        private val carts: List<Cart>,
        private val getProduct: (productId: Long) -> CatalogProduct,
        private val callback: (cart: Cart) -> Unit
    ): RecyclerView.Adapter<CartAdapter.CartViewHolder>() {

        class CartViewHolder(
            private val fragmentManager: FragmentManager?,
            val context: Context,
            itemView: View, val callback: (cart: Cart) -> Unit
        ) : RecyclerView.ViewHolder(itemView) {

            fun onQuantityChanged(cart: Cart, value: Int) {
                cart.quantity = value
                cart.note = itemView.vProductNoteCart.text.toString()
                callback(cart)
            }

            /**
             * Deleting is done by setting quantity 0 and passing the cart to the callback.
             */
            fun onDeleteClick(cart: Cart) {
                cart.quantity = 0
                callback(cart)
            }

            fun onNoteClick(cart: Cart) {
                fragmentManager?.let {
                    NoteInputDialog.showDialog(it) {
                        itemView.vProductNoteCart.text = it
                        cart.note = itemView.vProductNoteCart.text.toString()
                        callback(cart)
                    }
                }
            }
        }

        /**
         * Binding is asynchronous: the product lookup runs on the disk executor, then bindCartItem
         * fills the row on the main thread.
         */
        override fun onBindViewHolder(holder: CartViewHolder, position: Int) {
            val cart = carts[position]
            val diskIO = AppExecutors.getInstance().diskIO
            diskIO.execute { loadAndBind(holder, cart) }
        }

        private fun loadAndBind(holder: CartViewHolder, cart: Cart) {
            val product = getProduct(cart.productId)
            val executors = AppExecutors.getInstance()
            executors.mainThread.execute { bindCartItem(holder, cart, product) }
        }

        private fun bindCartItem(
            holder: CartViewHolder,
            cart: Cart,
            product: CatalogProduct
        ) {
            val debounceWatch = DebouncedTextWatcher(NoteCopyAction(holder, cart))

            holder.itemView.vProductNoteCart.setOnClickListener {
                holder.onNoteClick(cart)
            }
            holder.itemView.vProductNoteCart.text = cart.note?.toEditable()
            // Line total is quantity × price, e.g. 3 × 12000 gives 36000 formatted with "Rp".
            holder.itemView.vCartPriceTotal.text = formatPrice(cart.quantity * cart.price, "Rp")
            // Shows the quantity followed by the formatted unit price, e.g. "3 " plus the
            // formatted 12000.
            holder.itemView.vProductCartPrice.text = "${cart.quantity} ${formatPrice(cart.price, "Rp")}"
            holder.itemView.vBtnDeleteCart.setOnClickListener {
                holder.onDeleteClick(cart)
            }

            val productImage = holder.itemView.vProductCartImage
            productImage.loadImageWithOptions(
                holder.context,
                product.image
            )

            holder.itemView.vProductCartName.text = product.name

            val productStock = holder.itemView.vProductCartStock
            val numberPicker = holder.itemView.vNumPickerCart
            if (product.stock != null) {
                productStock.visibility = View.VISIBLE
                productStock.text = "${holder.context.getString(R.string.lbl_stock)} ${product.stock}"
                // The picker cannot exceed known stock; with no stock value the limit is 99999, as
                // in ProductAdapter.
                numberPicker.max = product.stock!!
            } else {
                productStock.visibility = View.GONE
                numberPicker.max = 99999
            }

            // Detaches the listener so setting the stored quantity does not fire
            // onQuantityChanged.
            numberPicker.setValueChangedListener(null)
            numberPicker.value = cart.quantity
            numberPicker.setValueChangedListener { value, _ ->
                holder.onQuantityChanged(cart, value)
            }
        }

        override fun getItemCount() = carts.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartViewHolder {
            val layoutId = R.layout.row_cart
            val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
            return CartViewHolder(fragmentManager, context, view, callback)
        }
    }

    /**
     * Each text change cancels the pending run and schedules a new one 500 ms later, so the
     * delegate runs once after typing pauses. Handler() binds to the creating thread's Looper, so
     * it must be built on a thread that has one, such as the main thread.
     */
    class DebouncedTextWatcher(private val delegate: () -> Unit) : TextWatcher {
        private val handler = Handler()
        private val runnable = Runnable {
            delegate.invoke()
        }
        override fun afterTextChanged(p0: Editable?) {
            handler.removeCallbacks(runnable)
            handler.postDelayed(runnable, 500)
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }
    }
}
