/*
 * Lists the user's invoices from MainViewModel's wallet LiveData in a swipe-to-refresh
 * RecyclerView, and opens a screen chosen by transaction type when a row is tapped.
 * observeInvoices hides the list and subscribes again; it runs from onCreate, from onResume and on
 * each swipe, so on first launch it runs twice. Each emitted ApiResponse2 goes to
 * onInvoicesResult, which shows the progress, error, empty or list view according to its status.
 * InvoiceAdapter binds the rows and hands the tapped InvoiceOrder back through a callback.
 */
package net.velrolia.ewallet.ui.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.formatDateTime
import app.util.formatPrice
import app.util.getDrawableCompat
import app.net.model.ApiResponse2
import app.model.response.InvoiceOrder
import app.model.types.OrderType
import app.ui.LockScreenActivity
import app.dashboard.MainViewModel
import kotlinx.android.synthetic.main.activity_list_payment.*
import kotlinx.android.synthetic.main.row_invoice_home.view.*
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.invoice.CashierInvoiceActivity
import net.velrolia.ewallet.ui.invoice.DetailInvoiceOrderActivity2
import net.velrolia.ewallet.ui.invoice.DirectAndTransferInvoiceActivity

class ListPaymentActivity : LockScreenActivity() {
    /**
     * Set in onCreate before anything reads it; it is scoped to this activity, so it survives
     * configuration changes.
     */
    lateinit var _vm: MainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_payment)
        _vm = ViewModelProviders.of(this).get(MainViewModel::class.java)

        setSupportActionBar(vToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        vToolbar.navigationIcon = getDrawableCompat(this@ListPaymentActivity, R.drawable.ic_arrow_back_white_18dp)
        vToolbar.setNavigationOnClickListener { super.onBackPressed() }

        observeInvoices()
        vSwpLayout.setOnRefreshListener {
            observeInvoices()
        }
    }

    override fun onResume() {
        super.onResume()
        observeInvoices()
    }

    fun observeInvoices() {
        _vm.resetRefreshKey()
        // Hidden here, and only a SUCCESS with a non-empty list shows it again, so an empty result
        // leaves it hidden.
        vInvoiceContainer.visibility = View.GONE
        // Removing earlier observers first keeps at most one observer from this activity. Without
        // it, the onCreate and onResume calls would each add one, and every emission would be
        // handled twice.
        _vm.getWalletLiveData().removeObservers(this)
        _vm.getWalletLiveData().observe(this,{ onInvoicesResult(it)})
    }

    private fun onInvoicesResult(response: ApiResponse2<List<InvoiceOrder>>?) {
        // A null emission is ignored and leaves the views as they are.
        if (response == null) return

        when (response.status) {
            ApiResponse2.Status2.SUCCESS -> {
                vProgressInvoice.visibility = View.GONE
                vErrorInvoice.visibility = View.GONE

                // A null or empty list counts as no invoices. Only vNoInvoice is shown, and the
                // list stays hidden from observeInvoices or a prior LOADING.
                if (response.data != null && response.data.isNotEmpty()) {
                    // The layout manager and the adapter are replaced on every non-empty result,
                    // so the rows always come from the latest data.
                    vListHistory.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                    vNoInvoice.visibility = View.GONE
                    vInvoiceContainer.visibility = View.VISIBLE

                    vListHistory.adapter = InvoiceAdapter(response.data) { invoice ->
                        if (invoice.transactionNo != null) {
                            // Rows without a transaction number do nothing when tapped. Otherwise
                            // the type string picks the screen to open.
                            when (invoice.transactionType) {
                                OrderType.ORDER.type -> {
                                    DetailInvoiceOrderActivity2.start(this, invoice.transactionNo, false)
                                }
                                // DIRECT_INVOICE, QR_DYNAMIC and WEB_ORDER all open the same
                                // screen with only the transaction number.
                                OrderType.DIRECT_INVOICE.type -> {
                                    DirectAndTransferInvoiceActivity.launch(this@ListPaymentActivity, invoice.transactionNo)

                                }
                                OrderType.QR_DYNAMIC.type -> {
                                    DirectAndTransferInvoiceActivity.launch(this@ListPaymentActivity, invoice.transactionNo)

                                }
                                OrderType.WEB_ORDER.type -> {
                                    DirectAndTransferInvoiceActivity.launch(this@ListPaymentActivity, invoice.transactionNo)

                                }
                                OrderType.QR_CASHIER.type -> {
                                    // This screen also needs the store id; a missing one is passed
                                    // as an empty string.
                                    CashierInvoiceActivity.start(this, invoice.storeId ?: "", invoice.transactionNo)
                                }
                                OrderType.TOPUP.type -> {

                                }
                                OrderType.PURCHASE.type -> {

                                }
                                OrderType.WITHDRAWAL.type -> {

                                }
                                OrderType.CREDIT_CARD_REGISTRATION.type -> {

                                }
                                OrderType.TRANSFER_BALANCE.type -> {

                                }
                                OrderType.ALL.type -> {

                                }
                            }
                        }
                    }

                } else {
                    vNoInvoice.visibility = View.VISIBLE
                }


                // Stops the swipe spinner once the result is shown, whether or not it had rows.
                vSwpLayout.isRefreshing = false
            }
            ApiResponse2.Status2.ERROR -> {
                vSwpLayout.isRefreshing = false
                vErrorInvoice.visibility = View.VISIBLE
                vNoInvoice.visibility = View.GONE
                vProgressInvoice.visibility = View.GONE
                vInvoiceContainer.visibility = View.GONE
                // Reload asks the view model to reset its wallet key rather than calling
                // observeInvoices. The listener is replaced on each error.
                vBtnReload.setOnClickListener { _vm.resetWalletKey() }
            }
            ApiResponse2.Status2.LOADING -> {
                // The swipe spinner is cleared even while loading, since vProgressInvoice shows
                // the progress instead.
                vSwpLayout.isRefreshing = false
                vProgressInvoice.visibility = View.VISIBLE
                vErrorInvoice.visibility = View.GONE
                vNoInvoice.visibility = View.GONE
                vInvoiceContainer.visibility = View.GONE
            }
        }
    }

    /**
     * Keeps the list as given and passes row taps to callback.
     */
    class InvoiceAdapter(
        val data: List<InvoiceOrder>,
        val callback: (InvoiceOrder) -> Unit) : RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder>() {

        override fun getItemCount(): Int = data.size

        override fun onBindViewHolder(holder: InvoiceViewHolder, position: Int) {
            val invoice = data[position]

            with(holder.containerView) {
                vStore.text = invoice.storeName
                // The amount is formatted with an "Rp" currency label.
                vAmount.text = formatPrice(invoice.totalAmount, "Rp")
                vDate.text = formatDateTime(invoice.transactionDate)

                // Set on every bind, so a recycled row calls back with the invoice now at its
                // position.
                vInvoice.setOnClickListener { holder.callback(invoice) }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvoiceViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.row_invoice_home, parent, false)
            return InvoiceViewHolder(
                v,
                callback)
        }

        /**
         * Carries the adapter's callback so that onBindViewHolder can reach it through the holder.
         */
        class InvoiceViewHolder(
            val containerView: View,
            val callback: (InvoiceOrder) -> Unit) : RecyclerView.ViewHolder(containerView)
    }
}
