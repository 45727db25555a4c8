/*
 * Runs a point-of-sale catalog screen for the store and table reached through a QRCatalog, which
 * is read from the intent and pushed into the view model's qrCatalog LiveData. On each resume a
 * switchMap chain runs loadCatalogItems. A successful response fills the store, table label and
 * asset URL, then binds the merchant header and calls setupContent. setupContent builds one tab
 * per category from the local DAO and watches the cart list for the bottom summary. Each tab's
 * ProductListFragment observes its products and cart rows, and sends quantity and note edits back
 * through a callback that adds, updates or upserts cart rows. Send opens EditOrderActivity with
 * the catalog and store.
 */
package net.velrolia.ewallet.ui.catalog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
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
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.switchMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.activity_catalog_pos.*
import kotlinx.android.synthetic.main.row_cart.view.*
import kotlinx.android.synthetic.main.row_product.view.*
import app.core.AppExecutors
import app.core.SessionManager
import app.util.formatPrice
import app.util.getDrawableCompat
import app.util.loadImageWithOptions
import app.model.CartPos
import app.model.CatalogProductPos
import app.model.CategoryPos
import app.model.QRCatalog
import app.net.model.ApiResponse2
import app.model.response.CatalogPos
import app.model.response.StorePos
import app.util.toEditable
import app.ui.LockScreenActivity
import app.catalog.ui.BuzzMessageHandler
import app.catalog.ui.CopyPosProductNoteAction
import app.catalog.ui.CartPosItemChangeHandler
import app.catalog.ui.CartItemLookup
import app.catalog.ui.CatalogPosViewModel
import app.ui.dialog.NoteDialog
import app.ui.dialog.NoteInputDialog
import app.ui.dialog.ProductDetailDialog2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import kotlin.math.abs
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.invoice.EditOrderActivity
import timber.log.Timber

/**
 * Screen state is filled in a fixed order: store, tableLabel and assetUrl come from a successful
 * catalog response before bindMerchantInfo and setupContent read them, and cartItems mirrors the
 * latest non-empty cart list.
 */
class CatalogPosActivity : LockScreenActivity(), Toolbar.OnMenuItemClickListener {
    lateinit var viewModel: CatalogPosViewModel
    lateinit var qrCatalog: QRCatalog
    /**
     * The same list object is handed to CartAdapter in setupContent, so clearing and refilling it
     * in onCartChanged changes what that adapter reads without giving it a new list.
     */
    val cartItems = arrayListOf<CartPos>()
    internal var cartAdapter: CartAdapter? = null
    var store: StorePos? = null
    private var assetUrl = ""
    private var tableLabel = ""
    /**
     * Keeps the chain created in the last onResume so the next resume can detach its observers
     * before building a new one.
     */
    private var catalogStatus: LiveData<*>? = null
    /**
     * One listener instance is kept in a field so bindMerchantInfo can remove and re-add that
     * exact object.
     */
    private val appBarOffsetListener = AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
        onAppBarOffsetChanged(appBarLayout, i)
    }

    companion object {
        /**
         * Passes the catalog as a serializable extra under "qrCatalog", the key onCreate reads
         * back, and applies the enter and exit animations on the calling activity.
         */
        fun start(activity: Activity, qrCatalog: QRCatalog) {
            val intent = Intent(activity, CatalogPosActivity::class.java)
            intent.putExtra("qrCatalog", qrCatalog)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.enter, R.anim.exit)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_catalog_pos)
        viewModel = ViewModelProviders.of(this).get(CatalogPosViewModel::class.java)
        // The cast throws if the extra is missing, so this screen has to be started through start
        // or with the same key.
        qrCatalog = intent.getSerializableExtra("qrCatalog") as QRCatalog
        setSupportActionBar(vToolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setDisplayShowTitleEnabled(false)
        }
        vToolbar.navigationIcon = getDrawableCompat(this, R.drawable.ic_arrow_back_white_18dp)
        vToolbar.setNavigationOnClickListener(this::onBackClick)
        vToolbar.setOnMenuItemClickListener(this)
        // Setting the value here means the switchMap chains built later in onResume and
        // setupContent receive this catalog as soon as they are observed.
        viewModel.qrCatalog.value = qrCatalog
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Both reload and buzz entries are hidden right after inflation, although onMenuItemClick
        // still has a branch for menuBuzz.
        menuInflater.inflate(R.menu.menu_order_invoice, menu)
        val menuItem = menu.findItem(R.id.menuReload)
        menuItem.isVisible = false
        val menuItem1 = menu.findItem(R.id.menuBuzz)
        menuItem1.isVisible = false
        return true
    }
    /**
     * For menuBuzz, opens a note input dialog titled with the buzz label plus the merchant name
     * shown in vMerchantName2, and BuzzMessageHandler receives the entered text. Other items go to
     * the base class handler.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        val id = item!!.itemId
        if (id == R.id.menuBuzz) {
            val title: String = getString(R.string.lbl_buzz_title) + " " + vMerchantName2.text
            val btnLabel: String = getString(R.string.lbl_send)
            val supportFragmentManager = supportFragmentManager
            NoteInputDialog.showDialogWithDefaults(title, btnLabel, "", supportFragmentManager, BuzzMessageHandler(this))
            return true
        }
        return super.onOptionsItemSelected(item)
    }
    override fun onResume() {
        super.onResume()
        // Each resume replaces the previous switchMap chain with a new one observed by this
        // activity, and loadCatalogItems runs for whatever qrCatalog holds while that chain is active.
        catalogStatus?.removeObservers(this)
        val status = viewModel.qrCatalog
            .switchMap(viewModel::loadCatalogItems)
        status.observe(this, this::onStatusChanged)
        catalogStatus = status
    }
    private fun onBackClick(view: View) {
        super.onBackPressed()
    }
    /**
     * Resetting to null and then to the saved value makes qrCatalog emit twice, so every switchMap
     * chain observing it runs its load function again for the same catalog.
     */
    private fun onReloadClick(view: View) {
        val r = viewModel.qrCatalog.value
        viewModel.qrCatalog.value = null
        viewModel.qrCatalog.value = r
    }

    /**
     * Does nothing while the cart is empty. Otherwise it switches to the loading state and opens
     * EditOrderActivity with the catalog and store, leaving this activity on the back stack.
     */
    private fun onSendClick(view: View) {
        if (cartItems.size > 0) {
            showLoading(true)
            val qrCatalog = qrCatalog
            val store = store
            val intent = Intent(this@CatalogPosActivity, EditOrderActivity::class.java).apply {
                putExtra("qrCatalog", qrCatalog)
                putExtra("store", store)
            }
            startActivity(intent)
            overridePendingTransition(R.anim.enter, R.anim.exit)
        }
    }
    /**
     * A null list leaves the pager as it is, and each non-null emission installs a fresh
     * CategoryPagerAdapter. The store!! relies on onStatusChanged having stored a store before
     * setupContent subscribed.
     */
    private fun onCategoriesLoaded(categories: List<CategoryPos>?) {
        if (null != categories) {
            vPagerCatalog.adapter = CategoryPagerAdapter(supportFragmentManager, categories, qrCatalog, tableLabel, store!!)
            vTabsCategory.setupWithViewPager(vPagerCatalog)
        }
    }
    /**
     * verticalOffset runs from 0 down to minus totalScrollRange as the bar collapses. With a range
     * of 300 and an offset of -300 the difference is 0, so the compact toolbar info replaces the
     * large merchant block. Any other offset shows the large block.
     */
    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        if (abs(verticalOffset) - appBarLayout.totalScrollRange == 0) {
            vMerchantInfo.visibility = View.GONE
            vToolbarMerchantInfo.visibility = View.VISIBLE
        } else {
            vMerchantInfo.visibility = View.VISIBLE
            vToolbarMerchantInfo.visibility = View.GONE
        }
    }

    /**
     * Shows panels by response status. A null response or null status falls into the empty else
     * branch and leaves the screen unchanged.
     */
    private fun onStatusChanged(responses: ApiResponse2<CatalogPos>?) {
        when (responses?.status) {

            ApiResponse2.Status2.SUCCESS -> {
                showLoading(false)
                try {
                    if (responses?.data != null) {
                        lnyBottom.visibility = View.VISIBLE
                        // customerTable!! throws when the catalog carries no table. The catch
                        // below then shows the error panel with a reload button, so a missing
                        // table is handled like a failed load.
                        tableLabel = responses.data.customerTable!!.label
                        store = responses.data.store
                        // assetUrl keeps its previous value when the response has no asset URL.
                        responses.data.assetURL?.apply {
                            assetUrl = this
                        }
                        bindMerchantInfo()
                        setupContent()
                    }
                    else {
                        // A successful response without data shows the no-data panel instead of
                        // the pager.
                        lnyBottom.visibility = View.GONE
                        vNoData.visibility = View.VISIBLE
                        vPagerCatalog.visibility = View.GONE
                        vError.visibility = View.GONE
                    }
                }
                catch (e : java.lang.Exception) {
                    Timber.d("ERROR storeTable")
                    lnyBottom.visibility = View.GONE
                    vPagerCatalog.visibility = View.GONE
                    vError.visibility = View.VISIBLE
                    // The reload button is wired only on failure paths. onReloadClick re-emits the
                    // current catalog to restart the loads.
                    vBtnReload.setOnClickListener(this::onReloadClick)
                }
            }
            ApiResponse2.Status2.ERROR -> {
                showLoading(false)
                vNoData.visibility = View.GONE
                vPagerCatalog.visibility = View.GONE
                vError.visibility = View.VISIBLE
                lnyBottom.visibility = View.GONE
                vBtnReload.setOnClickListener(this::onReloadClick)
            }

            ApiResponse2.Status2.LOADING -> {
                showLoading(true)
            }
            else -> {}
        }
    }



    /**
     * An empty or null list hides the bottom bar but leaves cartItems as it was. For example,
     * quantities 2 at price 10000 and 1 at 5000 give a count of 3 and a total of 25000.0, shown as
     * "3 items | " plus the price formatted with an empty prefix. Counts of 0 or 1 use "item".
     */
    private fun onCartChanged(response: List<CartPos>?) {
        if (response.isNullOrEmpty()) {
            lnyBottom.visibility = View.GONE
        } else {
            // The != operator uses list equality, so cartItems is refilled only when the contents
            // differ from what it already holds.
            if (response != cartItems) {
                cartItems.clear()
                cartItems.addAll(response)
            }
            lnyBottom.visibility = View.VISIBLE
            var cartPrice = 0.0
            var cartCount = 0
            for (cart in response) {
                cartCount += cart.quantity
                // The total is the sum of quantity times price over every line, computed as a
                // Double.
                cartPrice += (cart.quantity * cart.price.toDouble())
            }
            if (cartCount < 2) {
                desc1.text = "$cartCount item | ${formatPrice(cartPrice, "")}"
            } else {
                desc1.text = "$cartCount items | ${formatPrice(cartPrice, "")}"
            }
        }
    }

    /**
     * Does nothing while store is null. The banner URL is assetUrl followed by storeBanner, then
     * "?=" and a random number.
     */
    private fun bindMerchantInfo() {
        if (store != null) {
            store?.apply {
                vToolbarMerchantName.text = storeName
                vMerchantName2.text = storeName
                vToolbarMerchantPhone.text = storeAddress
                vMerchantAddress2.text = storeAddress
                // random query parameter keeps the banner from being served from cache
                val randomInt = Random().nextInt(8999) + 1000
                vBanner.loadImageWithOptions(this@CatalogPosActivity,
                    assetUrl + storeBanner + "?=" + randomInt,
                    false, null, R.drawable.store_empty, R.drawable.store_empty)
            }
            // The same listener is registered once, however many loads have a store.
            vAppbar.removeOnOffsetChangedListener(appBarOffsetListener)
            vAppbar.addOnOffsetChangedListener(appBarOffsetListener)
        }
    }

    /**
     * Categories come from the local posDao rather than from the response itself. Each call
     * registers new observers on the category list and on the cart chain.
     */
    private fun setupContent() {
        viewModel.catalogRepository.posDao.observeAll().observe(this, this::onCategoriesLoaded)
        // The adapter gets cartItems by reference, together with a product lookup and a change
        // handler that both wrap this activity.
        cartAdapter = CartAdapter(this@CatalogPosActivity.supportFragmentManager, this, cartItems,
            CartItemLookup(this), CartPosItemChangeHandler(this))
        // The cart list follows the catalog through loadCarts, so a reload in onReloadClick also
        // reloads the carts.
        viewModel.qrCatalog.switchMap(viewModel::loadCarts).observe(this, this::onCartChanged)
        btnSend.setOnClickListener(this::onSendClick)
    }

    /**
     * true shows the progress bar and hides the pager, and false does the reverse. Both hide the
     * error and no-data panels, so callers that need those panels set them after this call.
     */
    private fun showLoading(loading: Boolean) {
        vProgress.visibility = if (loading) View.VISIBLE else View.GONE
        vPagerCatalog.visibility = if (loading) View.GONE else View.VISIBLE
        vError.visibility = View.GONE
        vNoData.visibility = View.GONE
    }
    /**
     * Builds one page per category in list order, with tab titles taken from categoryName. Each
     * page is a ProductListFragment whose arguments carry the category, the catalog, the table
     * label and the store.
     */
    internal class CategoryPagerAdapter(fm: FragmentManager,
                                        private val categories: List<CategoryPos>,
                                        private val qrCatalog: QRCatalog,
                                        private val storeTable: String,
                                        private val store: StorePos)
        : FragmentPagerAdapter(fm) {
        /**
         * FragmentPagerAdapter calls getItem only when no fragment exists yet for a position, so
         * this bundle is what the fragment reads in onCreateView.
         */
        override fun getItem(pos: Int): Fragment {
            val category = categories[pos]
            val fragment = ProductListFragment()
            val args = Bundle()
            args.putSerializable("category", category)
            args.putSerializable("qrCatalog", qrCatalog)
            args.putSerializable("storeTable", storeTable)
            args.putSerializable("store", store)
            fragment.arguments = args
            return fragment
        }

        override fun getCount(): Int {
            return categories.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return categories[position].categoryName
        }
    }

    /**
     * Shows the products of one category with their cart quantities, in a RecyclerView created in
     * code as the whole fragment view.
     */
    class ProductListFragment : Fragment() {
        private lateinit var viewModel: CatalogPosViewModel
        private lateinit var category: CategoryPos
        private lateinit var qrCatalog: QRCatalog
        private lateinit var store: StorePos
        private var storeTable: String = ""

        /**
         * Fixed id given to the code-built RecyclerView, which has no layout XML to supply one.
         */
        private val containerId = 11

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            // ViewModelProviders.of(this) scopes this view model to the fragment, so it is a
            // separate instance from the activity's.
            viewModel = ViewModelProviders.of(this).get(CatalogPosViewModel::class.java)
            // Each cast throws if its argument is missing, so the fragment depends on the bundle
            // built in CategoryPagerAdapter.getItem.
            category = arguments?.getSerializable("category") as CategoryPos
            qrCatalog = arguments?.getSerializable("qrCatalog") as QRCatalog
            storeTable = arguments?.getString("storeTable") as String
            store = arguments?.getSerializable("store") as StorePos

            val recyclerView = RecyclerView(inflater.context, null).apply {
                id = containerId
                setHasFixedSize(true)
                clipToPadding = false
                // A bottom padding of 250 pixels combined with clipToPadding set to false lets
                // rows scroll into the padded area instead of being cut off.
                setPadding(0,0,0,250)
                layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            }

            return recyclerView
        }

        /**
         * Starts the adapter with an empty product list and fills it from two DAO observations:
         * products of this category, and cart rows filtered by category id, point id and store id.
         */
        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            val manager: FragmentManager? = fragmentManager
            val context = requireContext()
            // Items with quantity below 1 leave the cart (upsertCart deletes a stored row), a new
            // item (no id yet) is added, and the others are updated.
            val adapter = ProductAdapter(manager, context, arrayListOf(), category, storeTable, store) { it: CartPos ->
                if (it.quantity < 1) {
                    // A quantity below 1 is passed to upsertCart, which the comment above says
                    // deletes a stored row.
                    viewModel.cartRepository.upsertCart(it)
                } else if (it.id == 0L) {
                    viewModel.addCart(it)
                } else {
                    viewModel.updateCart(it)

                }
            }
            (view as? RecyclerView)?.apply {
                // Replaces the vertical manager set in onCreateView with a default
                // LinearLayoutManager.
                layoutManager = LinearLayoutManager(context)
                this.adapter = adapter
            }
            viewModel.catalogRepository.posDao.observeByCategory(category.categoryId).observe(this) {
                updateProducts(adapter, it)
            }
            // Category and point ids are passed as strings and storeId as it is, matching the
            // parameter types of observeFiltered.
            viewModel.cartRepository.cartDao.observeFiltered(
                category.categoryId.toString(),
                qrCatalog.pointId.toString(),
                qrCatalog.storeId
            ).observe(this) {
                updateCarts(adapter, it)
            }
        }


        /**
         * Ignores null lists and lists equal to the current one. Otherwise it swaps in the new
         * list and redraws every row.
         */
        private fun updateProducts(adapter: ProductAdapter, products: List<CatalogProductPos>?) {
            if (products != null && products != adapter.products) {
                adapter.products = products
                adapter.notifyDataSetChanged()
            }
        }

        /**
         * Same rule for cart rows, which onBindViewHolder matches to products by productId.
         */
        private fun updateCarts(adapter: ProductAdapter, carts: List<CartPos>?) {
            if (carts != null && carts != adapter.carts) {
                adapter.carts = carts
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Inflates one row_product row per product. The carts list is set separately, and each row
     * looks up its own cart during binding.
     */
    internal class ProductAdapter(
        private val fragmentManager: FragmentManager?,
        private val context: Context, var products: List<CatalogProductPos>,
        var category: CategoryPos,
        private val storeTable: String,
        private val store: StorePos,
        private val onCartChange: (CartPos) -> Unit
    )
        :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var carts: List<CartPos> = ArrayList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_product, parent, false)
            return ProductViewHolder(
                fragmentManager, context, view, this.category, this.storeTable, this.store,
                this.onCartChange
            )
        }


        /**
         * The picker maximum is set from stock first and then overridden by the unlimited check.
         * With unlimited 1 the row shows "Available" and a maximum of 999. Otherwise the maximum
         * starts at 0: stock 5 gives "Stock: 5" and a maximum of 5, stock 0 gives "Out of stock"
         * in red and a maximum of 0, and null stock leaves the maximum at 0.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ProductViewHolder)
            val product = products[position]

            if (product.stock == null) {
                holder.itemView.vNumPicker.setMax(999)
                holder.itemView.vProductStock.visibility = View.GONE
            } else {
                holder.itemView.vProductStock.visibility = View.VISIBLE
                holder.itemView.vProductStock.text =
                    holder.context.getString(R.string.lbl_stock) + " " + product.stock
                holder.itemView.vNumPicker.setMax(product.stock)
            }
            holder.itemView.vProductName.text = product.name
            var price = "Rp"
            holder.itemView.vProductPrice.text = formatPrice(product.sellingPrice, price)

            holder.itemView.vBtnBuy.visibility = View.GONE
            holder.itemView.vNumPicker.visibility = View.VISIBLE

            holder.itemView.vProductDesc.text = product.description
            if (product.description.isNullOrEmpty()) {
                holder.itemView.vProductDesc.visibility = View.GONE
            } else {
                holder.itemView.vProductDesc.visibility = View.VISIBLE
            }

            holder.itemView.vProductImage.loadImageWithOptions(holder.context, product.image,
                false, null, R.drawable.menu_empty, R.drawable.menu_empty)
            holder.itemView.vFieldNote.visibility = View.GONE


            holder.itemView.vBtnBuy.apply {
                text = holder.context.getString(R.string.lbl_buy)
                isEnabled = true
            }


            holder.itemView.linearProduct.setOnClickListener {
                holder.onProductClick(product, it)
            }

            if (product.unlimited == 1) {
                /**
                 * Product unlimited
                 */
                holder.itemView.vProductStock.setTextColor(Color.parseColor("#757575"))
                holder.itemView.vProductStock.text = "Available"
                holder.itemView.vNumPicker.setMax(999)
            } else {
                /**
                 * Product limited
                 */
                holder.itemView.vNumPicker.setMax(0)
                product.stock?.let { stock ->
                    if (stock < 1) {
                        /**
                         * Product is out of stock
                         */
                        holder.itemView.vProductStock.text = "Out of stock"
                        holder.itemView.vProductStock.setTextColor(Color.parseColor("#a62e11"))
                        holder.itemView.vNumPicker.setMax(0)
                    } else {
                        /**
                         * Product is in stock
                         */

                        holder.itemView.vProductStock.setTextColor(Color.parseColor("#757575"))
                        holder.itemView.vProductStock.text = "Stock: $stock"
                        holder.itemView.vNumPicker.setMax(stock)
                    }
                }
            }

            holder.itemView.containerProduct.setOnClickListener {
                holder.onContainerClick(product, it)
            }

            // Date, time and user number are captured once per bind, so every cart item added from
            // this row before the next bind carries these values, not the time of the tap.
            val currentDate = SimpleDateFormat("dd/M/yyyy").format(Date())
            val time = Date().time
            val userName = SessionManager.instance().noHp


            // The listener is detached before the reset to 0 so that the reset is not reported as
            // a change, and a new listener is attached afterwards.
            holder.itemView.vNumPicker.setValueChangedListener(null)
            holder.itemView.vNumPicker.value = 0
            // Until bindCart replaces it, a picker change goes to onQuantityChanged, which may add
            // a new cart row with quantity 1 whatever the picker value is.
            holder.itemView.vNumPicker.setValueChangedListener { value, action ->
                holder.onQuantityChanged(product, currentDate, time, userName)
            }

            holder.itemView.vBtnBuy.setOnClickListener {
                holder.onBuyClick(product, currentDate, time, userName)
            }

            // The first cart with the same productId is used. With no match bindCart gets null and
            // the row stays at 0.
            val cart = carts.firstOrNull { it.productId == product.productId  }
            holder.bindCart(cart)
        }

        override fun getItemCount(): Int {
            return products.size
        }

        /**
         * Turns row actions (picker changes, notes, buy) into CartPos values passed to
         * onCartChange, using the table label and store for new items.
         */
        internal class ProductViewHolder(
            private val fragmentManager: FragmentManager?,
            val context: Context, itemView: View
            , category: CategoryPos
            , private val storeTable: String
            , private val store: StorePos
            , private val onCartChange: (CartPos) -> Unit)

            : RecyclerView.ViewHolder(itemView) {
            /**
             * With a cart, shows the note field, loads the stored note and quantity, and sends
             * later picker changes to that cart. Without one, resets the picker to 0 and clears
             * the note. In both cases the second visibility assignments win, leaving the buy
             * button hidden and the picker shown.
             */
            @SuppressLint("SetTextI18n")
            fun bindCart(cart: CartPos?) {
                itemView.vBtnBuy.visibility = if (null == cart) View.VISIBLE else View.GONE
                itemView.vBtnBuy.visibility = View.GONE
                itemView.vNumPicker.visibility = if (null == cart) View.GONE else View.VISIBLE
                itemView.vNumPicker.visibility = View.VISIBLE
                itemView.vFieldNote.visibility = if (null == cart) View.GONE else  View.VISIBLE
                itemView.imgNote.setOnClickListener{
                    this.onNoteClick(cart,it)
                }
                itemView.imgNote.setImageResource(R.drawable.ic_note_write)
                if (null == cart) {
                    if (itemView.vNumPicker.value != 0) itemView.vNumPicker.value = 0
                    itemView.vProductNote.text = null
                    itemView.imgNote.setImageResource(R.drawable.ic_note_write)
                }



                if (null != cart) {
                    itemView.vProductNote.text = cart.note?.toEditable()
                    if (!cart.note.isNullOrEmpty()) {
                        itemView.imgNote.setImageResource(R.drawable.ic_note_done)
                    }
                    // Detaching the listener while the stored quantity is set keeps the bind from
                    // reporting that value back as an edit.
                    itemView.vNumPicker.setValueChangedListener(null)
                    itemView.vNumPicker.value = cart.quantity
                    itemView.vNumPicker.setValueChangedListener { value, action ->
                        this.onCartQuantityChanged(cart, value)
                    }
                }
            }

            private fun currentNote(): String {
                return itemView.vProductNote.text.toString()
            }

            /**
             * Writes the picker value and the current note into the cart and passes it on. A value
             * of 0 reaches the fragment's quantity-below-1 branch, and the row is then rebound as
             * having no cart.
             */
            private fun onCartQuantityChanged(cart: CartPos, value: Int) {
                cart.quantity = value
                cart.note = currentNote()
                onCartChange(cart)

                if (value == 0) {
                    bindCart(null)
                }
            }

            /**
             * Opens the note dialog prefilled with the current field text and switches the icon to
             * done for non-empty text. With a cart, the note is saved through onCartChange.
             * Without one, the text stays in the field, where addCartItem reads it through
             * currentNote.
             */
            private fun onNoteClick(cart: CartPos?, view: View) {
                if (fragmentManager != null) {
                    NoteDialog.showNoteDialog(fragmentManager, currentNote()) { text ->
                        itemView.vProductNote.text = text
                        if (text.isNotEmpty()) {
                            itemView.imgNote.setImageResource(R.drawable.ic_note_done)
                        } else {
                            itemView.imgNote.setImageResource(R.drawable.ic_note_write)
                        }
                        if (null != cart) {
                            cart.note = currentNote()
                            onCartChange(cart)
                        }
                    }
                }
            }

            /**
             * Opens the product detail dialog. Its result callback is empty, so nothing in this
             * row changes.
             */
            fun onProductClick(product: CatalogProductPos, view: View) {
                if (fragmentManager != null) {
                    ProductDetailDialog2.openProductDetail(fragmentManager, product) { value ->
                    }
                }
            }


            fun onContainerClick(product: CatalogProductPos,view: View) {
                if (fragmentManager != null) {
                    ProductDetailDialog2.openProductDetail(fragmentManager, product) { value ->
                    }
                }
            }


            /**
             * Builds a CartPos with quantity 1, the selling price, the row's note and the store
             * and table details, then disables the buy button with the adding label.
             * onBindViewHolder restores the label and enables the button on the next bind.
             */
            private fun addCartItem(product: CatalogProductPos, date: String, time: Long, userName: String) {
                onCartChange(CartPos(
                        pointId = product.pointId
                        , storeId = product.storeId
                        , categoryId =product.categoryId
                        , productId = product.productId
                        , note = currentNote()
                        , quantity = 1
                        , price = product.sellingPrice
                        , date =date
                        , time =time
                        , table =storeTable
                        , merchantId =store.merchantId.toString()
                        , storeName =store.storeName
                        , userName =userName

                ))
                itemView.vBtnBuy.text = context.getString(R.string.lbl_adding)
                itemView.vBtnBuy.isEnabled = false
            }

            /**
             * Null stock counts as available. Stock below 1 shows a toast and adds nothing.
             */
            private fun buyIfStocked(product: CatalogProductPos, date: String, time: Long, userName: String) {
                if (product.stock != null && product.stock    < 1) {
                    Toast.makeText(context, "Stock not available", Toast.LENGTH_LONG).show()
                    return
                }
                addCartItem(product,date,time,userName)
            }

            /**
             * unlimited 0 goes through the stock check and 1 adds directly; any other value only
             * shows a toast.
             */
            fun onQuantityChanged(product: CatalogProductPos, date: String, time: Long, userName: String) {
                when (product.unlimited) {
                    0 -> buyIfStocked(product, date, time, userName)
                    1 -> addCartItem(product, date, time, userName)
                    else -> Toast.makeText(context, "Product not available", Toast.LENGTH_SHORT).show()
                }
            }

            /**
             * Only unlimited 0 can add from the buy button. A value of 1 or any other value shows
             * the not-available toast.
             */
            fun onBuyClick(product: CatalogProductPos, date: String, time: Long, userName: String) {
                when (product.unlimited) {
                    0 -> buyIfStocked(product, date, time, userName)
                    else -> Toast.makeText(context, "Product not available", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
    /**
     * Inflates one row_cart row per cart. Each row's product is found through getProduct on the
     * disk executor and bound back on the main thread.
     */
    internal class CartAdapter(
        private val fragmentManager: FragmentManager?,private val context: Context, private val carts: List<CartPos>,
        private val getProduct: (Int) -> CatalogProductPos,
        private val onCartChange: (CartPos) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_cart, parent, false)
            return CartViewHolder(fragmentManager, context, view, onCartChange)

        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            (holder as CartViewHolder).apply {
                val cart = carts[position]
                // The tag records which cart the row currently shows. loadProduct compares it by
                // identity, so a lookup that finishes after the row was recycled for another cart
                // is dropped.
                itemView.tag = cart
                AppExecutors.instance().diskIO.execute {
                    loadProduct(holder, cart)
                }
            }
        }

        // looks the product up off the main thread, then binds it on the main thread
        private fun loadProduct(holder: CartViewHolder, cart: CartPos) {
            // This lookup runs on the diskIO executor thread. Only the view binding is posted to
            // the main thread.
            val product = getProduct(cart.productId)
            AppExecutors.instance().mainThread.execute {
                if (holder.itemView.tag === cart) holder.bindCart(cart, product)
            }
        }

        override fun getItemCount(): Int {
            return carts.size
        }
        internal class CartViewHolder(private val fragmentManager: FragmentManager?,val context: Context, itemView: View, val onCartChange: (CartPos) -> Unit) : RecyclerView.ViewHolder(itemView) {

            /**
             * Cart fields come from the cart and image, name and stock from the product. Quantity
             * 3 at price 15000 shows a total of 45000 and "3 " plus the unit price, both formatted
             * with "Rp". Null stock sets the picker maximum to 99999.
             */
            fun bindCart(cart: CartPos, product: CatalogProductPos) {
                // the watcher is built but never attached to a view
                DebouncedTextWatcher(CopyPosProductNoteAction(this, cart))
                itemView.vProductNoteCart.setOnClickListener {
                    onNoteClick(cart,it)
                }
                itemView.vProductNoteCart.text = cart.note?.toEditable()
                itemView.vCartPriceTotal.text = formatPrice(cart.quantity * cart.price, "Rp")
                itemView.vProductCartPrice.text = "${cart.quantity} " + formatPrice(cart.price, "Rp")
                itemView.vBtnDeleteCart.setOnClickListener {
                    onDeleteClick(cart, it)
                }

                itemView.vProductCartImage.loadImageWithOptions(context, product.image)
                itemView.vProductCartName.text = product.name
                val stock = product.stock

                if (stock != null) {
                    itemView.vProductCartStock.visibility = View.VISIBLE
                    itemView.vProductCartStock.text = context.getString(R.string.lbl_stock) + " " + stock
                    itemView.vNumPickerCart.setMax(stock)
                } else {
                    itemView.vProductCartStock.visibility = View.GONE
                    itemView.vNumPickerCart.setMax(99999)
                }

                // Detaching the listener while the stored quantity is set keeps the bind from
                // reporting it back as an edit.
                itemView.vNumPickerCart.setValueChangedListener(null)
                itemView.vNumPickerCart.value = cart.quantity
                itemView.vNumPickerCart.setValueChangedListener { value, action ->
                    onQuantityChanged(cart, value)
                }
            }
            /**
             * Writes the dialog text into the field, reads it back as a string into cart.note,
             * then passes the cart on.
             */
            fun onNoteClick(cart: CartPos, view: View) {
                if (fragmentManager != null) {
                    NoteInputDialog.showDialog(fragmentManager) { value ->
                        itemView.vProductNoteCart.text = value
                        cart.note = itemView.vProductNoteCart.text.toString()
                        onCartChange(cart)
                    }
                }
            }


            /**
             * Deleting is done by setting quantity to 0 and sending the cart through the same
             * change callback as edits.
             */
            private fun onDeleteClick(cart: CartPos, view: View) {
                cart.quantity  = 0
                onCartChange(cart)
            }

            /**
             * The note currently in the field is saved along with the new quantity.
             */
            private fun onQuantityChanged(cart: CartPos, value: Int) {
                cart.quantity = value
                cart.note = itemView.vProductNoteCart.text.toString()
                onCartChange(cart)

            }

        }
    }
    /**
     * Each edit cancels the pending run and schedules the callback again, so the callback runs
     * once after 500 ms pass with no further edits.
     */
    internal class DebouncedTextWatcher(private val callback: () -> Unit) : TextWatcher {
        /**
         * Handler() binds to the looper of the thread that creates it, so the watcher has to be
         * built on a thread with a Looper, such as the main thread.
         */
        private val handler = Handler()
        private val runnable = Runnable { runCallback() }
        private fun runCallback() {
            callback()
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
        override fun afterTextChanged(s: Editable?) {
            // Debounced 500ms
            handler.removeCallbacks(runnable)
            handler.postDelayed(runnable, 500)
        }
    }


}
