/*
 * Shows the detail screen for one invoice order, looked up by transaction number. Loading runs in
 * two stages. loadData observes the invoice from DetailInvoiceViewModel, and bindOrder fills the
 * header and payment fields and stores the order. Only after that does bindOrder request the
 * transaction status, and bindInvoiceDetail uses that response for the store, tax, sub-order,
 * shipping and delivery fields. showLoading and showErrorState switch between the progress bar,
 * the content layout and an error layout whose reload button restarts loadData. The nested
 * adapters render sub-orders, each with its own item list, plus a flat list of taxes.
 */
package net.velrolia.ewallet.ui.invoice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewIds
import app.net.model.ApiResponse2
import app.model.response.InvoiceOrder
import app.model.response.PosSubOrder
import app.model.response.ResPosItem
import app.model.response.ResPosOrder
import app.model.response.Tax
import app.util.formatDateTime
import app.util.formatPrice
import app.util.getDrawableCompat
import app.util.getStringRes
import app.model.ItemDetail
import app.util.nullToEmpty
import app.model.types.PaymentMethod
import app.ui.LockScreenActivity
import app.ui.dialog.AlertDialogs
import app.viewmodel.history.HistoryViewModel
import net.velrolia.ewallet.App
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.more.WebViewActivity
import timber.log.Timber

@Suppress("MemberVisibilityCanBePrivate")
class InvoiceOrderCatalogActivity : LockScreenActivity() {
  private lateinit var detailViewModel: DetailInvoiceViewModel
  /**
   * Used only to issue fetchDetail for the same transaction number; its responses go to
   * ignoreNotification and are dropped.
   */
  private lateinit var notificationViewModel: HistoryViewModel
  private lateinit var transactionNumber: String
  /**
   * Assigned in bindOrder before the transaction status observer is registered, so
   * bindInvoiceDetail can read it for the shipping total and the cancelled check.
   */
  private lateinit var order: InvoiceOrder
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_invoice_order_catalog2)
    detailViewModel = ViewModelProviders.of(this).get(DetailInvoiceViewModel::class.java)
    notificationViewModel = ViewModelProviders.of(this).get(HistoryViewModel::class.java)
    // Read under the "transactionNo" key, which is the same key start() writes.
    transactionNumber = intent.getStringExtra("transactionNo").nullToEmpty()
    setSupportActionBar(findViewById<Toolbar>(ViewIds.vToolbar))
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setDisplayShowHomeEnabled(true)
    findViewById<Toolbar>(ViewIds.vToolbar).apply {
      navigationIcon = this@InvoiceOrderCatalogActivity.getDrawableCompat(R.drawable.ic_arrow_back_black_24dp)
      setNavigationOnClickListener { onBackClick(it) }
    }
    loadData()
  }
  private fun loadData() {
    // The fetch is requested, but nothing on screen depends on its result.
    notificationViewModel.fetchDetail(transactionNumber).observe(this, ::ignoreNotification)
    showLoading(true)
    // The transaction number is stored on the view model before invoiceLive is observed.
    detailViewModel.transactionNo = transactionNumber
    detailViewModel.invoiceLive.observe(this, ::bindOrder)
  }
  fun onBackClick(view: View) {
    super.onBackPressed()
  }
  private fun ignoreNotification(apiResponse: ApiResponse2<*>?) {
    // ignore
  }
  /**
   * Handles the first stage. On success it fills the header fields and then triggers the second
   * request, but it does not hide the progress bar, so loading stays visible until
   * bindInvoiceDetail gets its response. A SUCCESS with null data changes nothing and leaves the
   * screen loading.
   */
  private fun bindOrder(apiResponse: ApiResponse2<InvoiceOrder>?) {
    when (apiResponse?.status) {
      ApiResponse2.Status2.SUCCESS -> {
        apiResponse?.data?.let {
          order = it
          Timber.d("ResInvoiceOrder $it")
          findViewById<TextView>(ViewIds.vMerchantName).text = it.storeName
          findViewById<TextView>(ViewIds.vTransactionDate).text = formatDateTime(it.transactionDate)
          findViewById<TextView>(ViewIds.vOrderNumber).text = it.merchantTransactionNumber
          // INVISIBLE keeps the payment label's layout space, unlike GONE.
          if (it.status.status.equals("CANCELLED")) {
            findViewById<TextView>(ViewIds.txPayment).visibility = View.INVISIBLE
          }
          findViewById<TextView>(ViewIds.vState).text = it.status.status
          findViewById<TextView>(ViewIds.vTransactionNumber).text = it.transactionNo
          val paymentMethod = it.paymentOptionName
          // A null payment option hides the whole payment block. Credit card shows a text label
          // with both images hidden. WALLET and ONE_KLIK each show their own image and hide the
          // other image and the label. Any other value leaves the views as the layout defines
          // them.
          when {
            paymentMethod != null -> {
              when (paymentMethod) {
                PaymentMethod.CREDIT_CARD -> {
                  findViewById<AppCompatTextView>(ViewIds.vPaymentMethod).text = "CC / DC"
                  findViewById<AppCompatTextView>(ViewIds.vPaymentMethod).visibility = View.VISIBLE
                  findViewById<AppCompatImageView>(ViewIds.paymentMethodImgByd).visibility = View.GONE
                  findViewById<AppCompatImageView>(ViewIds.paymentMethodImgOk).visibility = View.GONE
                }
                PaymentMethod.WALLET -> {
                  findViewById<AppCompatImageView>(ViewIds.paymentMethodImgByd).visibility = View.VISIBLE
                  findViewById<AppCompatImageView>(ViewIds.paymentMethodImgOk).visibility = View.GONE
                  findViewById<AppCompatTextView>(ViewIds.vPaymentMethod).visibility = View.GONE
                }
                PaymentMethod.ONE_KLIK -> {
                  findViewById<AppCompatImageView>(ViewIds.paymentMethodImgOk).visibility = View.VISIBLE
                  findViewById<AppCompatImageView>(ViewIds.paymentMethodImgByd).visibility = View.GONE
                  findViewById<AppCompatTextView>(ViewIds.vPaymentMethod).visibility = View.GONE
                }
                else -> {
                }
              }
            }
            else -> findViewById<LinearLayout>(ViewIds.lytPayment).visibility = View.GONE
          }
          // This total excludes shipping; bindInvoiceDetail overwrites it when a shipping fee is
          // present.
          findViewById<TextView>(ViewIds.vTotalAmount).text = it.totalAmount.formatPrice("Rp")
          findViewById<LinearLayout>(ViewIds.vError).visibility = View.GONE
          // Second stage: the status call is started only from here, after order has been
          // assigned.
          detailViewModel.getTransactionStatus(transactionNumber).observe(this@InvoiceOrderCatalogActivity, ::bindInvoiceDetail)
        }
      }
      // Errors from either stage end in the same error layout.
      ApiResponse2.Status2.ERROR -> {
        showLoading(false)
        showErrorState()
      }
      ApiResponse2.Status2.LOADING -> {
        showLoading(true)
      }
        else -> {
        }
    }
  }
  /**
   * Fills the rest of the screen from the transaction status response and hides the progress bar
   * on success.
   */
  private fun bindInvoiceDetail(apiResponse: ApiResponse2<ResPosOrder>?) {
    when (apiResponse?.status) {
      ApiResponse2.Status2.SUCCESS -> {
        showLoading(false)
        // Both lists get their own vertical LinearLayoutManager, because a layout manager can be
        // attached to only one RecyclerView.
        findViewById<RecyclerView>(ViewIds.vListSubOrder).setHasFixedSize(true)
        findViewById<RecyclerView>(ViewIds.list_tax).setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.vListSubOrder).layoutManager = layoutManager
        findViewById<RecyclerView>(ViewIds.list_tax).layoutManager =
          LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        apiResponse?.data?.let {
          it.store?.let { store ->
            findViewById<TextView>(ViewIds.vMerchantCategory).text = store.businessType
          }
          // The tax row starts hidden and is shown only when taxValue is not blank. Further down
          // it is hidden again when taxValue is empty or exactly "0".
          findViewById<LinearLayout>(ViewIds.vPb).visibility = View.GONE
          if (it.taxValue.isNullOrBlank().not()) {
            findViewById<LinearLayout>(ViewIds.vPb).visibility = View.VISIBLE
            if (it.taxName.isNullOrEmpty().not()) {
              // The percent is truncated to a whole number; for example, a taxPercent of "11.5"
              // becomes 11 and is shown as "<taxName> 11%". If parsing fails, the exception is
              // swallowed and the label keeps its previous text.
              try {
                findViewById<TextView>(ViewIds.vTaxName).text =
                  it.taxName + " " + it.taxPercent.toDouble().toInt() + "%"
              } catch (e: Exception) {
              }
            }
          }
          // A taxValue that cannot be parsed as a double leaves vTaxValue unchanged instead of
          // crashing.
          try {
            findViewById<TextView>(ViewIds.vTaxValue).text =
              it.taxValue.toDouble().formatPrice("Rp")
          } catch (e: Exception) {
          }
          // Only the literal string "0" counts as zero here, so a value such as "0.00" keeps the
          // row visible.
          if (it.taxValue.isNullOrEmpty() || it.taxValue == "0") {
            findViewById<LinearLayout>(ViewIds.vPb).visibility = View.GONE
          }
          // With a null subOrder the adapter is set to null and the list shows nothing. The click
          // callback is a no-op.
          findViewById<RecyclerView>(ViewIds.vListSubOrder).adapter = it.subOrder?.let { subOrder ->
            SubOrderAdapter(subOrder) { }
          }
          findViewById<RecyclerView>(ViewIds.list_tax).adapter = TaxAdapter(it.tax)
          // With shipping present, the section is shown and the fee is added to the displayed
          // total. Without it, the section is hidden.
          if (it.shipping != null) {
            findViewById<LinearLayout>(ViewIds.lnyShipping).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(ViewIds.vShippingName).text = it.shipping.name
            findViewById<AppCompatTextView>(ViewIds.vShippingPhoneNumber).text = it.shipping.phone
            findViewById<AppCompatTextView>(ViewIds.vShippingAddress).text = it.shipping.address
            it.shipping.detail?.let { detail ->
              findViewById<AppCompatTextView>(ViewIds.courierName).text = detail.displayDeliveryMethod
              // The tracking link opens the tracking URL in WebViewActivity. If no URL is
              // available, it shows an info dialog instead.
              findViewById<TextView>(ViewIds.txtTracking).setOnClickListener { _ ->
                if (!it.shipping.trackingUrl.isNullOrBlank()) {
                  val url = it.shipping.trackingUrl
                  val intent = Intent(this, WebViewActivity::class.java)
                  intent.putExtra("url", url)
                  intent.putExtra("title", "Tracking")
                  intent.putExtra("isHideToolbar", false)
                  intent.putExtra("isUseBack", false)
                  intent.putExtra("isUseDynamicTitle", false)
                  intent.putExtra("reffIdNotif", "")
                  startActivity(intent)
                  overridePendingTransition(R.anim.enter, R.anim.exit)
                } else {
                  AlertDialogs.openDialogWithPositive(
                    AlertDialogs.AlertType.INFO, AlertDialogs.AlertStyle.DEFAULT, getString(R.string.lbl_info),
                    getString(R.string.lbl_url_tracking_not_found),
                    getString(R.string.lbl_oke),
                    supportFragmentManager
                  ) { }
                }
              }

              // The cancellation reason and receiver rows are only made visible here and are never
              // hidden by this code.
              if (detail.cancellationReason.isNullOrBlank().not()) {
                findViewById<LinearLayout>(ViewIds.lnyCancelReason).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(ViewIds.vCancelReason).text = detail.cancellationReason
              }
              if (detail.receiverName.isNullOrBlank().not()) {
                findViewById<LinearLayout>(ViewIds.lnyReceiver).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(ViewIds.vReceiverName).text = detail.receiverName
              }
            }
            // Uses the order total from the first stage; for example, 50000 plus a fee of 10000
            // shows Rp 60000, and the fee itself appears in vOngkir.
            val totalAmount = order.totalAmount.plus(it.shipping.fee)
            findViewById<TextView>(ViewIds.vTotalAmount).text = totalAmount.formatPrice("Rp")
            findViewById<TextView>(ViewIds.vOngkir).text = it.shipping.fee.formatPrice("Rp")
            findViewById<LinearLayout>(ViewIds.lnyOngkir).visibility = View.VISIBLE
          } else {
            findViewById<LinearLayout>(ViewIds.lnyShipping).visibility = View.GONE
          }
          // The cancelled check uses the status from the first-stage order, not from this
          // response.
          if (order.status.status == "CANCELLED") {
            findViewById<TextView>(ViewIds.txtTracking).visibility = View.GONE
          }
          // The delivery status row is only shown or hidden when pointId is "0". For any other
          // value it is left as the layout defines it.
          if (it.pointId == "0") {
            if (it.deliveryStatusName.isNullOrEmpty().not()) {
              findViewById<LinearLayout>(ViewIds.lnyDeliveringStatus).visibility = View.VISIBLE
              findViewById<AppCompatTextView>(ViewIds.vDeliveryStatus).text = it.deliveryStatusName
            } else {
              findViewById<LinearLayout>(ViewIds.lnyDeliveringStatus).visibility = View.GONE
            }
          }
          // Inside this block it refers to the invoice id. A non-empty id replaces the merchant
          // transaction number shown by bindOrder.
          it.invoice?.id?.let {
            if (it.isEmpty().not()) {
              findViewById<TextView>(ViewIds.vOrderNumber).text = it
            }
          }
        }
      }
      ApiResponse2.Status2.ERROR -> {
        showLoading(false)
        showErrorState()
      }
      ApiResponse2.Status2.LOADING -> showLoading(true)
        else -> {
        }
    }
  }
  /**
   * Hides both the content and the progress bar so that only the error layout remains. The reload
   * button then reruns loadData.
   */
  private fun showErrorState() {
    findViewById<LinearLayout>(ViewIds.content).visibility = View.GONE
    findViewById<ProgressBar>(ViewIds.vProgress).visibility = View.GONE
    findViewById<LinearLayout>(ViewIds.vError).visibility = View.VISIBLE
    findViewById<AppCompatButton>(ViewIds.vBtnReload).setOnClickListener(::onReloadClick)
  }
  private fun onReloadClick(view: View) {
    loadData()
  }
  /**
   * The error layout is always hidden here, so each new LOADING or SUCCESS clears an earlier error
   * state.
   */
  private fun showLoading(loading: Boolean) {
    findViewById<LinearLayout>(ViewIds.vError).visibility = View.GONE
    findViewById<LinearLayout>(ViewIds.content).visibility = if (loading) View.GONE else View.VISIBLE
    findViewById<ProgressBar>(ViewIds.vProgress).visibility = if (loading) View.VISIBLE else View.GONE
  }

  companion object {
    /**
     * Entry point for other screens; it passes the transaction number under the key that onCreate
     * reads.
     */
    fun start(source: Activity, transactionNo: String) {
      val intent = Intent(source, InvoiceOrderCatalogActivity::class.java).apply {
        putExtra("transactionNo", transactionNo)
      }
      source.startActivity(intent)
      source.overridePendingTransition(R.anim.enter, R.anim.exit)
    }
  }
  /**
   * Adapter for the invoice's sub-orders. Each row builds its own ItemAdapter for the items in
   * that sub-order.
   */
  class SubOrderAdapter(
    private val subOrders: List<PosSubOrder>,
    private val callback: (ArrayList<ItemDetail>) -> Unit
  ) : RecyclerView.Adapter<SubOrderAdapter.SubOrderViewHolder>() {
    override fun getItemCount(): Int = subOrders.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubOrderViewHolder {
      val view = LayoutInflater.from(parent.context).inflate(R.layout.row_invoice_order_catalog2, parent, false)
      return SubOrderViewHolder(view)
    }
    override fun onBindViewHolder(holder: SubOrderViewHolder, position: Int) {
      holder.bind(subOrders[position], callback)
    }
    class SubOrderViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {
      /**
       * A no-op click handler passed to every nested ItemAdapter.
       */
      val onItemClick: (ItemDetail) -> Unit = { }
      fun bind(order: PosSubOrder, callback: (ArrayList<ItemDetail>) -> Unit) {
        with(containerView) {
          // The title and the total label both show the lbl_pesanan string followed by the
          // sub-order number.
          findViewById<TextView>(ViewIds.vTitleSubOrder).text =
            "${getStringRes(App.context, R.string.lbl_pesanan)} ${order.number}"
          findViewById<TextView>(ViewIds.vSubTotalSubOrder).text = order.amountBeforeDiscount.formatPrice("Rp")
          // The discount row is reset to GONE before the check, so a recycled row never keeps the
          // discount of an earlier sub-order. It is shown only when the discount is above zero,
          // prefixed with a minus sign.
          findViewById<LinearLayout>(ViewIds.lytDiscount).visibility = View.GONE
          if (order.discount > 0) {
            findViewById<LinearLayout>(ViewIds.lytDiscount).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.vTotalDiscountSubOrder).text = "-" + order.discount.formatPrice("Rp")
          }
          findViewById<TextView>(ViewIds.vTotalTagihanSubOrder).text = order.totalAmount.formatPrice("Rp")
          findViewById<TextView>(ViewIds.lblOrderTotal).text =
            "Total " + "${getStringRes(App.context, R.string.lbl_pesanan)} ${order.number}"

          // A new item adapter, layout manager and animator are created on every bind of this row.
          val list = ItemAdapter(order.items!!, onItemClick)
          findViewById<RecyclerView>(ViewIds.list_item).layoutManager = LinearLayoutManager(App.context)
          findViewById<RecyclerView>(ViewIds.list_item).itemAnimator = DefaultItemAnimator()
          findViewById<RecyclerView>(ViewIds.list_item).adapter = list
        }
      }
    }
  }
  /**
   * Adapter for the items inside one sub-order; one row is bound per ResPosItem.
   */
  class ItemAdapter(
    private val items: List<ResPosItem>,
    private val callback: (ItemDetail) -> Unit
  ) : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {
    override fun getItemCount(): Int = items.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
      val view = LayoutInflater.from(parent.context).inflate(R.layout.row_sub_invoice_order_item, parent, false)
      return ItemViewHolder(view)
    }
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
      holder.bind(items[position], callback)
    }
    class ItemViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {
      fun bind(item: ResPosItem, callback: (ItemDetail) -> Unit) {
        with(containerView) {
          // Title and subtitle are joined with a space, unless they are equal, in which case the
          // title is shown once.
          findViewById<TextView>(ViewIds.vItem).text = "${item.title} ${item.subtitle}"
          if (item.title == item.subtitle) {
            findViewById<TextView>(ViewIds.vItem).text = item.title
          }
          findViewById<TextView>(ViewIds.vQty).text = "${item.approvedQuantity}x"
          findViewById<TextView>(ViewIds.vPriceItem).text = item.sellingPrice.formatPrice("Rp")
          findViewById<TextView>(ViewIds.vSubTotaItem).text = item.subtotalAfterDiscount.formatPrice("Rp")

          // Only an exact 0.00 subtotal after discount is replaced by the text "Free".
          val zero = item.subtotalAfterDiscount == 0.00
          if (zero) {
            findViewById<TextView>(ViewIds.vSubTotaItem).text = "Free"
          }

          // The note is shown in italics through HTML only when it is non-empty and not the
          // literal text "null". Otherwise it is hidden, which also clears notes left on recycled
          // rows.
          if (!item.notes.isNullOrEmpty() && item.notes != "null") {
            findViewById<TextView>(ViewIds.vNote).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.vNote).text =
              HtmlCompat.fromHtml("<i>Note: ${item.notes}</i>", HtmlCompat.FROM_HTML_MODE_LEGACY)
          } else {
            findViewById<TextView>(ViewIds.vNote).visibility = View.GONE
          }
        }
      }
    }
  }
  /**
   * Renders one row per tax entry of the transaction status response.
   */
  class TaxAdapter(private val taxes: List<Tax>) : RecyclerView.Adapter<TaxAdapter.TaxViewHolder>() {
    override fun getItemCount(): Int = taxes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaxViewHolder {
      val view = LayoutInflater.from(parent.context).inflate(R.layout.row_tax_2, parent, false)
      return TaxViewHolder(view)
    }

    override fun onBindViewHolder(holder: TaxViewHolder, position: Int) {
      holder.bind(taxes[position])
    }

    class TaxViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {
      fun bind(it: Tax) {
        with(containerView) {
          // The title is the tax name followed by taxValue as a percentage, and the amount is
          // shown formatted in Rp.
          findViewById<AppCompatTextView>(ViewIds.vTitleTax).text = it.taxName + " " + it.taxValue + "%"
          findViewById<TextView>(ViewIds.vTaxValue).text = it.taxAmount.formatPrice("Rp")
        }
      }
    }
  }
}
