/*
 * Shows one product variant from a store's catalog, lets the user choose a quantity and add a
 * note, and posts the choice as a single-item order. onCreate reads the merchant, variant and
 * store ids from the intent, starts loading the variant and wires the click handlers. The variant
 * response fills the views and sets the starting total for quantity 1. The plus, minus and
 * quantity-dialog handlers all go through updateTotal, which keeps the quantity and total fields
 * in step with the screen. onSendClick reads those fields to build the order, and a successful
 * response opens the invoice detail screen and closes this one.
 */
package net.velrolia.ewallet.ui.catalog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProviders
import app.util.ViewIds.btnMinus
import app.util.ViewIds.btnPlus
import app.util.ViewIds.btnQuantity
import app.util.ViewIds.btnSend
import app.util.ViewIds.imgNote
import app.util.ViewIds.imgProduct
import app.util.ViewIds.lyt
import app.util.ViewIds.productDesc
import app.util.ViewIds.progress
import app.util.ViewIds.stock
import app.util.ViewIds.vError
import app.util.ViewIds.vNote
import app.util.ViewIds.vPrice
import app.util.ViewIds.vProduk
import app.util.ViewIds.vQuantity2
import app.util.ViewIds.vStore
import app.util.ViewIds.vToolbar
import app.util.ViewIds.vTotal
import app.util.ViewIds.vTransactionTotal
import app.data.dao.PendingPageDao as InvoiceNoDao
import app.util.formatPrice
import app.util.loadImageWithOptions
import app.net.model.ApiResponse2
import app.net.model.OrderItem
import app.network.request.OrderRequest
import app.model.response.CreatedOrder
import app.model.response.ProductVariant
import app.ewallet.repository.ProductVariantResource
import app.util.showDialogWithDefaults
import app.catalog.ui.CatalogPosViewModel
import app.ui.dialog.AlertDialogs
import app.ui.dialog.NoteDialog
import app.ui.dialog.QuantityEditDialog
import net.velrolia.ewallet.AppDatabase
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.invoice.DetailInvoiceOrderActivity2
import timber.log.Timber

class CatalogSingleVariantActivity : AppCompatActivity() {
    private lateinit var _vm: CatalogPosViewModel
    private lateinit var invoiceNoDao: InvoiceNoDao

    /**
     * Null until the variant response succeeds, so price-based handlers and onSendClick do nothing
     * before then.
     */
    private var productVariant: ProductVariant? = null
    /**
     * Written only by updateTotal and sent as totalAmount in the order request.
     */
    private var total: Double = 0.0
    private var quantity: Int = 1

    private var merchantId: String = ""
    private var variantId: String = ""
    private var storeId: String = ""
    /**
     * Current order note; empty means no note, and it is passed back into the note dialog as its
     * starting text.
     */
    var note: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_catalog_single_variant)

        // Each of the three extras must be present, because !! throws a NullPointerException if
        // one is absent.
        merchantId = intent.getStringExtra("merchantId")!!
        variantId = intent.getStringExtra("variantId")!!
        storeId = intent.getStringExtra("storeId")!!


        setSupportActionBar(findViewById(vToolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        invoiceNoDao = AppDatabase.getInstance(application).invoiceNoDao()
        _vm = ViewModelProviders.of(this).get(CatalogPosViewModel::class.java)
        // Empties this DAO's stored entries every time the screen is created, before the variant
        // load starts.
        invoiceNoDao.clearAll()
        // Loads the selected variant of the store's catalog
        val repository = _vm.orderRepository
        ProductVariantResource(repository, merchantId, variantId, storeId, repository.appExecutors)
            .result.observe(this) { handleProductResponse(it) }



        findViewById<Toolbar>(vToolbar).setNavigationOnClickListener { onBackClick(it) }
        findViewById<CardView>(btnMinus).setOnClickListener { onMinusClick(it) }
        findViewById<CardView>(btnPlus).setOnClickListener { onPlusClick(it) }
        findViewById<RelativeLayout>(vNote).setOnClickListener { onNoteClick(it) }
        findViewById<CardView>(btnQuantity).setOnClickListener { onQuantityClick(it) }
        findViewById<AppCompatButton>(btnSend).setOnClickListener { onSendClick(it) }
    }

    private fun handleProductResponse(response: ApiResponse2<ProductVariant>?) {

        // A null response falls through to the empty else branch and changes nothing.
        when (response?.status) {
            ApiResponse2.Status2.LOADING ->{
                setLoading(true)
            }
            ApiResponse2.Status2.SUCCESS -> {
                setLoading(false)
                response?.data?.let { product ->
                    productVariant = product

                    findViewById<Toolbar>(vToolbar).title = product.name
                    findViewById<AppCompatTextView>(vProduk).text = product.name
                    // A null sellingPrice shows a dash; the click handlers below skip quietly when
                    // the price is null.
                    findViewById<AppCompatTextView>(vPrice).text = product.sellingPrice?.let { formatPrice(it.toDouble(), "Rp") } ?: getString(R.string.lbl_dash)
                    findViewById<AppCompatTextView>(vStore).text = ": \t" + product.store?.storeName

                    // An unlimited value of 1 shows the available label instead of a stock count.
                    if (product.unlimited == 1) {
                        findViewById<AppCompatTextView>(stock).text = ": \t" + getString(R.string.lbl_available)
                    } else {
                        findViewById<AppCompatTextView>(stock).text = ": \t" + product.stock
                    }
                    findViewById<AppCompatTextView>(productDesc).text =
                        if (product.description != "") product.description else getString(
                            R.string.lbl_dash
                        )
                    Timber.d("url: " + product.assetUrl + product.image)

                    findViewById<ImageView>(imgProduct).loadImageWithOptions(
                        this,
                        product.assetUrl + product.image,
                        false, null, R.drawable.store_empty, R.drawable.store_empty
                    )

                    // Resets the quantity to 1 and the total to the single-unit price once the
                    // variant arrives.
                    product.sellingPrice?.let { updateTotal(1, it.toDouble()) }
                }
            }
            ApiResponse2.Status2.ERROR -> {
                // setLoading(false) makes the content and total panels visible, so the lines after
                // it must run afterwards to hide them again and show the error panel; reversing
                // the order would leave the error panel hidden.
                setLoading(false)

                findViewById<ProgressBar>(progress).visibility = View.GONE
                findViewById<LinearLayout>(vError).visibility = View.VISIBLE
                findViewById<LinearLayout>(lyt).visibility = View.GONE
                findViewById<LinearLayout>(vTotal).visibility = View.GONE

            }
            else -> {}
        }
    }

    /**
     * Keeps the quantity and total fields in step with the screen, for example 3 × 15000.0 gives a
     * total of 45000.0 shown with the Rp prefix.
     */
    private fun updateTotal(quantity: Int, price: Double) {
        this.quantity = quantity
        total = quantity * price
        findViewById<AppCompatTextView>(vQuantity2).text = this.quantity.toString()
        findViewById<AppCompatTextView>(vTransactionTotal).text =
            formatPrice(total, "Rp")
    }

    private fun onBackClick(v: View) {
        onBackPressed()
    }

    private fun onMinusClick(v: View) {

        // The quantity is read back from the displayed text rather than the field, and it falls
        // back to 1 if the text does not parse, which leaves the value unchanged.
        var qty = 1
        try {
            qty = findViewById<AppCompatTextView>(vQuantity2).text.toString().toInt()
        } catch (e: Exception) {

        }
        // The quantity never drops below 1 here: 2 becomes 1, and 1 stays 1.
        if (qty > 1) {
            qty -= 1
            productVariant?.sellingPrice?.let { updateTotal(qty, it.toDouble()) }
        }
    }

    private fun onPlusClick(v: View) {
        // Unlimited stock is capped at 999
        val stock = if (productVariant?.unlimited == 1) 999
        else productVariant?.stock?.toInt() ?: 0

        var qty = 1
        try {
            qty = findViewById<AppCompatTextView>(vQuantity2).text.toString().toInt()
        } catch (e: Exception) {

        }
        // With a stock of 5 and 5 shown, a tap changes nothing; with 4 shown, the quantity becomes
        // 5.
        if (qty < stock) {
            qty += 1
            productVariant?.sellingPrice?.let { updateTotal(qty, it.toDouble()) }
        }
    }

    private fun onNoteClick(v: View) {

        NoteDialog.showNoteDialog(supportFragmentManager, note) { note ->

            if (note.isNotEmpty()) {
                this.note = note
                findViewById<AppCompatImageView>(imgNote).setImageResource(R.drawable.ic_note_done)

            } else {
                this.note = ""
                findViewById<AppCompatImageView>(imgNote).setImageResource(R.drawable.ic_note_write)
            }
        }
    }

    private fun onQuantityClick(v: View) {

        QuantityEditDialog.showQuantityDialog(supportFragmentManager) { qty ->
            if (qty > 0) {
                // Unlimited variants take the entered value as is, without the 999 cap that
                // onPlusClick applies.
                if (productVariant?.unlimited == 1) {
                    productVariant?.sellingPrice?.let { updateTotal(qty, it.toDouble()) }
                } else {
                    // Entries above stock are clamped to it, so with a stock of 4 an entry of 10
                    // gives 4; with no stock value the cap is 0 and the quantity becomes 0.
                    if (qty > (productVariant?.stock?.toInt() ?: 0)) {
                        productVariant?.sellingPrice?.let { updateTotal(productVariant?.stock?.toInt() ?: 0, it.toDouble()) }
                    } else {
                        productVariant?.sellingPrice?.let { updateTotal(qty, it.toDouble()) }
                    }
                }
            }
        }
    }

    private fun onSendClick(v: View) {
        // Does nothing until the variant has loaded.
        productVariant?.let { variant ->
            val storeName = variant.store?.storeName?: ""

            // The order always holds exactly one line, built from the current quantity and note.
            val orderItems = arrayListOf(OrderItem(variant.id.orEmpty(), variant.name.orEmpty(), this.quantity, note))
            // The total comes from the last updateTotal call, not from a fresh price times
            // quantity.
            val request = OrderRequest(
                merchantId = merchantId,
                merchantName = "",
                storeName = storeName,
                storeId = storeId,
                pointId = "",
                totalAmount = total,
                orderDetails = orderItems,
                channelId = "Acmepay-Web"
            )

            // The returned LiveData is observed for this activity's lifecycle, so each status
            // flows into handleSendResponse.
            _vm.postBuzz(request).observe(this@CatalogSingleVariantActivity) {
                handleSendResponse(it)
            }
        }
    }

    private fun handleSendResponse(response: ApiResponse2<CreatedOrder>?) {
        Timber.d("transactionNumber " + response?.data?.transactionNumber)

        when (response?.status) {
            ApiResponse2.Status2.LOADING -> {
                setLoading(true)
            }
            ApiResponse2.Status2.SUCCESS -> {
                setLoading(false)
                // If the success response has no transaction number, the loading view is hidden
                // but no dialog appears and the screen stays open.
                response?.data?.transactionNumber?.let { transactionNumber ->
                    AlertDialogs.openDialogWithPositive(
                         AlertDialogs.AlertType.SUCCESS,
                         AlertDialogs.AlertStyle.DEFAULT,
                         getString(R.string.lbl_confirmation),
                         getString(R.string.info_send_order_success),
                         getString(R.string.lbl_oke),
                         supportFragmentManager,
                         {
                            // Opens the invoice detail for the new transaction with the flag set
                            // to true, then finishes this screen so that Back does not return to
                            // it.
                            DetailInvoiceOrderActivity2.start(this, transactionNumber, true)
                            this.supportFinishAfterTransition()
                        }
                    )
                }
            }
            ApiResponse2.Status2.ERROR -> {
                setLoading(false)

                showDialogWithDefaults(
                    title = getString(R.string.lbl_opps),
                    message = response?.message.orEmpty()
                )
            }
            else -> {}
        }
    }

    /**
     * Switches between the progress view and the content and total panels, and both states hide
     * the error panel.
     */
    private fun setLoading(state: Boolean) {
        if (state) {
            findViewById<ProgressBar>(progress).visibility = View.VISIBLE
            findViewById<LinearLayout>(vError).visibility = View.GONE
            findViewById<LinearLayout>(lyt).visibility = View.GONE
            findViewById<LinearLayout>(vTotal).visibility = View.GONE
        } else {
            findViewById<ProgressBar>(progress).visibility = View.GONE
            findViewById<LinearLayout>(vError).visibility = View.GONE
            findViewById<LinearLayout>(lyt).visibility = View.VISIBLE
            findViewById<LinearLayout>(vTotal).visibility = View.VISIBLE
        }


    }
}
