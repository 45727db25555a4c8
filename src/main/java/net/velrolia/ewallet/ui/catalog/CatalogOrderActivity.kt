/*
 * Loads a store point's catalogue through CatalogViewModel and shows it as one flat list. The
 * QRCatalog from the intent is written into _vm.qrCatalog, and a switchMap turns each value into a
 * load. That load's LOADING, ERROR and SUCCESS states drive the progress and error views. On
 * success the store name and address are shown and the tabs and rows are rebuilt. The tab and
 * scroll listeners work through this activity's shared selectedTab, tabSelectLocked and
 * scrollToTabEnabled fields.
 */
package net.velrolia.ewallet.ui.catalog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.switchMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog.ui.CatalogScrollListener
import app.catalog.ui.CatalogViewModel
import app.catalog.ui.CategoryTabListener
import app.catalog.ui.OrderBuzzSendHandler
import app.model.Cart
import app.model.QRCatalog
import app.model.response.Catalog
import app.model.response.CatalogProduct
import app.net.model.ApiResponse2
import app.ui.LockScreenActivity
import app.ui.dialog.NoteInputDialog
import app.util.ViewIds
import app.util.formatPrice
import app.util.loadImageWithOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import net.velrolia.ewallet.R

/**
 * The catalogue of a store point on one list: a tab per category, each category's header followed
 * by its products. A tab scrolls the list to its category (CategoryTabListener); scrolling the list
 * collapses or expands the store header (CatalogScrollListener). Products are added to the point's
 * cart; the menu buzzes the staff (OrderBuzzSendHandler).
 */
class CatalogOrderActivity : LockScreenActivity() {

    lateinit var _vm: CatalogViewModel
    lateinit var QR_CATALOG: QRCatalog
    /**
     * Set only when a load succeeds. The Buzz menu checks isInitialized before it reads this.
     */
    lateinit var resCatalog: Catalog

    /** Vertical offset of the list, summed by CatalogScrollListener and seeded by a tab jump. */
    val selectedTab = IntArray(1)

    /** Tab selections jump the list only while this is set (i.e. once the catalogue is shown). */
    var tabSelectLocked = false

    /** Cleared while a tab jump scrolls the list. */
    var scrollToTabEnabled = true

    companion object {
        fun start(activity: Activity, qrCatalog: QRCatalog) {
            // onCreate reads the extra back under the same "qrCatalog" key as a QRCatalog, so the
            // key and the type must match on both sides.
            activity.startActivity(Intent(activity, CatalogOrderActivity::class.java).putExtra("qrCatalog", qrCatalog))
            activity.overridePendingTransition(R.anim.enter, R.anim.exit)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_catalog_order)
        _vm = ViewModelProviders.of(this).get(CatalogViewModel::class.java)
        QR_CATALOG = intent.getSerializableExtra("qrCatalog") as QRCatalog

        val toolbar = findViewById<Toolbar>(R.id.vToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        findViewById<RecyclerView>(ViewIds.recycler).apply {
            layoutManager = LinearLayoutManager(this@CatalogOrderActivity)
            addOnScrollListener(CatalogScrollListener(this@CatalogOrderActivity))
        }
        findViewById<TabLayout>(R.id.vTabsCategory).addOnTabSelectedListener(CategoryTabListener(this))
        // Reload writes the same QRCatalog again. Every value written to qrCatalog runs the
        // switchMap below, even one equal to the last.
        findViewById<View>(R.id.vBtnReload).setOnClickListener { _vm.qrCatalog.value = QR_CATALOG }

        // switchMap calls loadCatalogItems for each value written to qrCatalog. It passes only the
        // latest load's states on to onCatalogLoaded.
        _vm.qrCatalog.switchMap { CatalogViewModel.loadCatalogItems(_vm, it) }.observe(this) { onCatalogLoaded(it) }
        _vm.qrCatalog.value = QR_CATALOG
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_order_invoice, menu)
        // The shared invoice menu also has a reload item. It is hidden here because the error view
        // has its own reload button.
        menu.findItem(R.id.menuReload)?.isVisible = false
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Buzz needs the store name, so it does nothing until a catalogue has loaded. Other items
        // go to the superclass.
        if (item.itemId == R.id.menuBuzz && ::resCatalog.isInitialized) {
            NoteInputDialog.showDialogWithDefaults("${getString(R.string.lbl_buzz_title)} ${resCatalog.storeName}", getString(R.string.lbl_send), "", supportFragmentManager, OrderBuzzSendHandler(this))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Collapses or expands the store header above the tabs.
     */
    fun toggleExpanded(expanded: Boolean) {
        findViewById<AppBarLayout>(R.id.vAppbar).setExpanded(expanded, true)
    }

    private fun onCatalogLoaded(response: ApiResponse2<Catalog>?) {
        val progress = findViewById<View>(R.id.vProgress)
        val error = findViewById<View>(R.id.vError)
        // A null response or null status falls to the empty else branch and leaves the views as
        // they are.
        when (response?.status) {
            ApiResponse2.Status2.LOADING -> {
                progress.visibility = View.VISIBLE
                error.visibility = View.GONE
            }
            ApiResponse2.Status2.ERROR -> {
                progress.visibility = View.GONE
                error.visibility = View.VISIBLE
            }
            ApiResponse2.Status2.SUCCESS -> {
                progress.visibility = View.GONE
                // A SUCCESS without data hides the spinner but returns before it touches the error
                // view or the catalogue, so the earlier content stays.
                val catalog = response.data ?: return
                error.visibility = View.GONE
                resCatalog = catalog
                showCatalog(catalog)
            }
            else -> {}
        }
    }

    private fun showCatalog(catalog: Catalog) {
        findViewById<TextView>(R.id.vMerchantName).text = catalog.storeName
        findViewById<TextView>(R.id.vMerchantAddress).text = catalog.storeAddress
        val tabs = findViewById<TabLayout>(R.id.vTabsCategory)
        // Cleared during the rebuild, so the tab selections that removeAllTabs and the first
        // addTab can fire do not scroll the list.
        tabSelectLocked = false
        tabs.removeAllTabs()
        // Each category adds its label and then its products. For example, categories A[p1,p2] and
        // B[p3] give [A, p1, p2, B, p3]. Tabs are added in the same order, one per category. A
        // null categories list gives no tabs and no rows.
        val rows = arrayListOf<Any>()
        catalog.categories?.forEach { category ->
            tabs.addTab(tabs.newTab().setText(category.label))
            rows.add(category.label)
            category.products?.let { rows.addAll(it) }
        }
        // A new adapter is built on every load, so a row list is never changed after it is handed
        // over.
        findViewById<RecyclerView>(ViewIds.recycler).adapter = RowAdapter(rows) { addToCart(catalog, it) }
        tabSelectLocked = true
    }

    /**
     * One more of the product in the point's cart.
     */
    private fun addToCart(catalog: Catalog, product: CatalogProduct) {
        val stock = product.stock
        // A null stock passes. Only a known stock below 1 blocks the add.
        if (stock != null && stock < 1) {
            Toast.makeText(this, "Stock not available", Toast.LENGTH_SHORT).show()
            return
        }
        // The category is the first one whose products contain this product, compared with
        // CatalogProduct's equals. A product found in no category is sent with category 0.
        val categoryId = catalog.categories?.firstOrNull { c -> c.products?.contains(product) == true }?.categoryId ?: 0
        // A missing pointId is sent as an empty id. The quantity is always 1 and the price is the
        // product's listed price.
        _vm.addCart(Cart(QR_CATALOG.pointId ?: "", catalog.storeId, categoryId.toLong(), product.productId.toLong(), 1, null, product.price))
        Toast.makeText(this, getString(R.string.lbl_adding), Toast.LENGTH_SHORT).show()
    }

    /**
     * Category headers (String) and products (CatalogProduct) in one list.
     */
    class RowAdapter(
        private val rows: List<Any>,
        private val onBuy: (CatalogProduct) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        class RowHolder(view: View) : RecyclerView.ViewHolder(view)

        /**
         * View type 1 is a product row and 0 is a category header. Any row that is not a
         * CatalogProduct is shown as a header through toString().
         */
        override fun getItemViewType(position: Int) = if (rows[position] is CatalogProduct) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layout = if (viewType == 1) R.layout.row_catalog_order_product else R.layout.row_catalog_order_category
            return RowHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
        }

        override fun getItemCount() = rows.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            val view = holder.itemView
            if (row is CatalogProduct) {
                view.findViewById<TextView>(R.id.vProductName).text = row.name
                view.findViewById<TextView>(R.id.vProductPrice).text = formatPrice(row.price, "Rp")
                view.findViewById<TextView>(R.id.vProductDesc).text = row.description
                view.findViewById<ImageView>(R.id.vProductImage).loadImageWithOptions(
                    view.context, row.image, false, null, R.drawable.menu_empty, R.drawable.menu_empty
                )
                // The listener is set again on each bind, so a recycled holder always buys the
                // product at its current position.
                view.findViewById<AppCompatButton>(R.id.vBtnBuy).setOnClickListener { onBuy(row) }
            } else {
                view.findViewById<TextView>(R.id.vCategoryName).text = row.toString()
            }
        }
    }
}
