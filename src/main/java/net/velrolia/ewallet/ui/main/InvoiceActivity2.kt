/*
 * Lists invoice orders from MainViewModel's wallet LiveData and opens a detail screen for a tapped
 * row. loadInvoices attaches the observer, and onInvoiceStateChanged maps each ApiResponse2 status
 * to the visibility of a progress bar, an empty-state view and the RecyclerView. On success it
 * installs a fresh InvoiceAdapter. The adapter binds each row and hands taps back to the
 * activity's lambda, which routes by transactionType. The layout manager is set in onCreate before
 * the first load so the list can render.
 */
package net.velrolia.ewallet.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dashboard.MainViewModel
import app.model.response.InvoiceOrder
import app.model.types.OrderType
import app.net.model.ApiResponse2
import app.ui.LockScreenActivity
import app.util.ViewIds
import app.util.formatPrice
import java.text.SimpleDateFormat
import timber.log.Timber
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.invoice.CashierInvoiceActivity
import net.velrolia.ewallet.ui.invoice.DetailInvoiceOrderActivity2
import net.velrolia.ewallet.ui.invoice.DirectAndTransferInvoiceActivity
import androidx.lifecycle.ViewModelProviders

class InvoiceActivity2 : LockScreenActivity() {
    lateinit var viewModel: MainViewModel

    /**
     * Runs the normal back handling, then finishes with any shared-element return transition; the
     * clicked view is not used.
     */
    private fun onNavigateClick(v: View) {
        super.onBackPressed()
        supportFinishAfterTransition()
    }

    /**
     * A null emission is ignored, leaving the views as the previous state set them.
     */
    private fun onInvoiceStateChanged(response: ApiResponse2<List<InvoiceOrder>>?) {
        if (response == null) {
            return
        }
        when (response.status) {
            // On error the RecyclerView's visibility is left untouched, so a list shown earlier
            // stays visible, and after LOADING it stays hidden.
            ApiResponse2.Status2.ERROR -> {
                this.findViewById<LinearLayout>(ViewIds.vNoInvoice).visibility = View.GONE
                this.findViewById<ProgressBar>(ViewIds.vProgressInvoice).visibility = View.GONE
            }
            ApiResponse2.Status2.LOADING -> {
                this.findViewById<ProgressBar>(ViewIds.vProgressInvoice).visibility = View.VISIBLE
                this.findViewById<LinearLayout>(ViewIds.vNoInvoice).visibility = View.GONE
                this.findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.GONE
            }
            ApiResponse2.Status2.SUCCESS -> {
                this.findViewById<ProgressBar>(ViewIds.vProgressInvoice).visibility = View.GONE
                // Null and empty data both count as having no invoices and fall to the empty-state
                // branch, which hides the list only if an earlier state already hid it.
                if (response.data != null && response.data.isNotEmpty()) {
                    this.findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.VISIBLE
                    Timber.d("INVOICE ${response.data}")
                    this.findViewById<LinearLayout>(ViewIds.vNoInvoice).visibility = View.GONE
                    // A new adapter is created on every successful emission, replacing the
                    // previous one and its items.
                    this.findViewById<RecyclerView>(ViewIds.recyclerView).adapter =
                        InvoiceAdapter(response.data) {
                            // Rows without a transaction number do nothing when tapped.
                            if (it.transactionNo != null) {
                                if (it.transactionType == OrderType.ORDER.type) {
                                    DetailInvoiceOrderActivity2.start(
                                        this,
                                        it.transactionNo,
                                        false,
                                    )
                                } else if (it.transactionType == OrderType.DIRECT_INVOICE.type) {
                                    // DIRECT_INVOICE, QR_DYNAMIC and WEB_ORDER all open the same
                                    // screen with only the transaction number.
                                    DirectAndTransferInvoiceActivity.launch(
                                        this,
                                        it.transactionNo,
                                    )
                                } else if (it.transactionType == OrderType.QR_DYNAMIC.type) {
                                    DirectAndTransferInvoiceActivity.launch(
                                        this,
                                        it.transactionNo,
                                    )
                                } else if (it.transactionType == OrderType.WEB_ORDER.type) {
                                    DirectAndTransferInvoiceActivity.launch(
                                        this,
                                        it.transactionNo,
                                    )
                                } else if (it.transactionType == OrderType.QR_CASHIER.type) {
                                    // A missing store id is passed on as an empty string.
                                    CashierInvoiceActivity.start(
                                        this,
                                        it.storeId ?: "",
                                        it.transactionNo,
                                    )
                                } else if (it.transactionType == OrderType.TOPUP.type) {

                                } else if (it.transactionType == OrderType.PURCHASE.type) {

                                } else if (it.transactionType == OrderType.WITHDRAWAL.type) {

                                } else if (it.transactionType == OrderType.CREDIT_CARD_REGISTRATION.type) {

                                } else if (it.transactionType == OrderType.TRANSFER_BALANCE.type) {

                                } else if (it.transactionType == OrderType.ALL.type) {

                                }
                            }
                        }
                } else {
                    this.findViewById<LinearLayout>(ViewIds.vNoInvoice).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invoice2)
        viewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)

        findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener {
            onNavigateClick(it)
        }
        findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager =
            LinearLayoutManager(applicationContext)
        loadInvoices()
    }

    override fun onResume() {
        super.onResume()
        loadInvoices()
    }

    /**
     * Removes every observer this activity holds on the wallet LiveData before observing again, so
     * calls from both onCreate and onResume keep a single observer. LiveData delivers its latest
     * value to the new observer once the activity is started, which re-renders the list.
     */
    private fun loadInvoices() {
        viewModel.getWalletLiveData().removeObservers(this)
        viewModel.getWalletLiveData().observe(this) {
            onInvoiceStateChanged(it)
        }
    }

    /**
     * Binds a fixed list of InvoiceOrder rows; the click callback is passed to each view holder
     * when it is created.
     */
    class InvoiceAdapter(
        val items: List<InvoiceOrder>,
        private val clickCallback: (InvoiceOrder) -> Unit
    ) :
        RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder>() {
        override fun getItemCount(): Int = items.size
        override fun onBindViewHolder(holder: InvoiceViewHolder, position: Int) {
            val order = items[position]
            holder.containerView.findViewById<AppCompatTextView>(ViewIds.vStore).text = order.storeName
            holder.containerView.findViewById<AppCompatTextView>(ViewIds.vAmount).text =
                formatPrice(order.totalAmount, "Rp")
            // Builds two lines from transactionDate: a 12-hour time with an AM/PM marker over a
            // day/month/year date. For example, 14:05 prints its time as 02:05 followed by the
            // locale's PM marker.
            holder.containerView.findViewById<AppCompatTextView>(ViewIds.vDate).text = "${
                SimpleDateFormat("hh:mm a").format(
                    order.transactionDate,
                )
            }\n${SimpleDateFormat("dd/MM/yyyy").format(order.transactionDate)}"
            // The listener is set on every bind, so a recycled row reports the order at its
            // current position.
            holder.containerView.findViewById<LinearLayout>(ViewIds.vInvoice).setOnClickListener {
                holder.onItemClick(
                    order,
                    it,
                )
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvoiceViewHolder {
            return InvoiceViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.row_invoice2,
                    parent,
                    false,
                ),
                clickCallback,
            )
        }

        class InvoiceViewHolder(
            val containerView: View,
            private val clickCallback: (InvoiceOrder) -> Unit
        ) : RecyclerView.ViewHolder(containerView) {
            /**
             * The view argument is ignored; only the bound item reaches the callback.
             */
            fun onItemClick(item: InvoiceOrder, view: View) {
                clickCallback(item)
            }
        }
    }
}
