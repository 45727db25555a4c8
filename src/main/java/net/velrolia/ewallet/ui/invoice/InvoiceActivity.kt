/*
 * Shows one invoice, looked up by the transaction number in the launching intent, and offers a pay
 * button when the order can be paid. The number is written into the view model's searchResult
 * LiveData. A switchMap turns each new value into a search call, and the ApiResponse2 results go
 * to onInvoiceChanged, which switches between the loading, data and error layouts. Reload sets the
 * same number again so the switchMap runs another search, and pay hands the number on to
 * PaymentActivity.
 */
package net.velrolia.ewallet.ui.invoice

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProviders
import app.net.model.ApiResponse2
import app.model.response.InvoiceOrder
import app.util.formatDateWithDay
import app.util.formatPrice
import app.util.getDrawableCompat
import app.util.nullToEmpty
import app.ui.LockScreenActivity
import app.invoice.payment.InvoiceSearchViewModel
import kotlinx.android.synthetic.main.activity_invoice.*
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.payment.PaymentActivity

class InvoiceActivity : LockScreenActivity() {

    private lateinit var viewModel: InvoiceSearchViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invoice)

        // Both start hidden; the pay button appears only after a successful response for a payable
        // order.
        vError.visibility = View.GONE
        vBtnPay.visibility = View.GONE

        setSupportActionBar(vToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        vToolbar.navigationIcon = getDrawableCompat(this, R.drawable.ic_arrow_back_white_18dp)
        vToolbar.setNavigationOnClickListener(::onNavigationClick)

        viewModel = ViewModelProviders.of(this).get(InvoiceSearchViewModel::class.java)

        val transactionNo = intent.getStringExtra("transactionNo")
        // The number is set before the switchMap is observed, so the search starts as soon as
        // observation becomes active; with no number the activity finishes instead.
        if (transactionNo != null) {
            viewModel.searchResult.value = transactionNo
        } else {
            supportFinishAfterTransition()
        }

        showLoading(true)
        // switchMap drops the previous search LiveData each time searchResult changes, so only the
        // latest search reaches onInvoiceChanged.
        Transformations.switchMap(viewModel.searchResult) { InvoiceSearchViewModel.searchOrders(viewModel, it) }
            .observe(this, Observer(::onInvoiceChanged))

        vBtnPay.setOnClickListener {
            // Uses the number captured from the intent, not the current searchResult value.
            onPayClick(transactionNo, it)
        }
    }

    private fun onInvoiceChanged(response: ApiResponse2<InvoiceOrder>?) {
        // A null response or status falls to the empty else branch and leaves the screen as it is.
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                showLoading(false)
                vError.visibility = View.GONE
                vInvoice.visibility = View.VISIBLE
                // If a success carries no data, the invoice layout is shown but its fields keep
                // their earlier text.
                response.data?.let {
                    vMerchantName.text = it.merchantName
                    vStoreName.text = it.storeName
                    vTransactionNo.text = it.transactionNo
                    vTransactionDate.text = formatDateWithDay(it.transactionDate)
                    vTransactionState.text = it.status.status
                    vTransactionTotal.text = it.totalAmount.formatPrice("")

                    vBtnPay.visibility = if (it.isPayable()) View.VISIBLE else View.GONE
                }
            }
            ApiResponse2.Status2.ERROR -> {
                showLoading(false)
                vInvoice.visibility = View.GONE
                vError.visibility = View.VISIBLE
                // The reload listener is attached only once an error has been shown.
                vBtnReload.setOnClickListener(::onReloadClick)
            }
            ApiResponse2.Status2.LOADING -> {
                showLoading(true)
            }
            else -> {
            }
        }
    }

    private fun onPayClick(transactionNo: String?, view: View) {
        val orderNo = transactionNo.nullToEmpty()
        val intent = Intent(this, PaymentActivity::class.java)
        intent.putExtra("transactionNo", orderNo)
        intent.putExtra("isDirectQr", true)
        // The payment screen is opened for a result, with the number and an isDirectQr flag set to
        // true.
        startActivityForResult(intent, 23)
    }

    private fun onNavigationClick(view: View) {
        supportFinishAfterTransition()
    }

    private fun onReloadClick(view: View) {
        // Re-emitting the same number triggers a fresh lookup
        viewModel.searchResult.let {
            // Both assignments pass through the switchMap in order, so the search function gets
            // null first and then the restored number.
            val transactionNumber = it.value
            it.value = null
            it.value = transactionNumber
        }
    }

    /**
     * Only swaps the info, total and progress views; the error panel and the invoice container are
     * handled by the callers.
     */
    private fun showLoading(show: Boolean) {
        vInvoiceInfo.visibility = if (show) View.GONE else View.VISIBLE
        vTotal.visibility = if (show) View.GONE else View.VISIBLE
        vProgress.visibility = if (show) View.VISIBLE else View.GONE
    }

}
