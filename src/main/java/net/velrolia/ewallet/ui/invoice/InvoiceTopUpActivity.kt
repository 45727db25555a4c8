/*
 * Shows the outcome of a top-up transaction whose number comes from the intent that start builds.
 * onCreate sends the number to PaymentViewModel and also starts a detail fetch on
 * HistoryViewModel, whose results are observed but discarded. The invoice LiveData from
 * PaymentViewModel feeds onDetailChanged, which switches between the loading, error and detail
 * views. How details are laid out depends on transactionType: plain top-ups build a source label
 * from the transaction number's prefix, and three other top-up types use showInvoice.
 */
package net.velrolia.ewallet.ui.invoice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.net.model.ApiResponse2
import app.model.response.InvoiceOrder
import app.util.formatDateTime
import app.util.formatPrice
import app.util.getDrawableCompat
import app.model.types.OrderType
import app.ui.LockScreenActivity
import app.viewmodel.history.HistoryViewModel
import app.invoice.payment.PaymentViewModel
import kotlinx.android.synthetic.main.activity_invoice_top_up2.*
import net.velrolia.ewallet.R
import timber.log.Timber

class InvoiceTopUpActivity : LockScreenActivity() {

    private lateinit var viewModel: PaymentViewModel
    private lateinit var notificationViewModel: HistoryViewModel

    /**
     * Stays null when the intent has no extra. In that case neither view model gets a number, but
     * observeInvoice still runs.
     */
    private var transactionNo: String? = null

    companion object {
        /**
         * Puts the number into the intent, starts the activity and applies the enter and exit
         * animations on the calling activity.
         */
        fun start(source: Activity, transactionNo: String) {
            val intent = Intent(source, InvoiceTopUpActivity::class.java)
            intent.putExtra("transactionNo", transactionNo)
            source.startActivity(intent)
            source.overridePendingTransition(R.anim.enter, R.anim.exit)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invoice_top_up2)

        viewModel = ViewModelProviders.of(this).get(PaymentViewModel::class.java)
        notificationViewModel = ViewModelProviders.of(this).get(HistoryViewModel::class.java)

        transactionNo = intent.getStringExtra("transactionNo")

        vError.visibility = View.GONE

        setSupportActionBar(vToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        vToolbar.navigationIcon = getDrawableCompat(this, R.drawable.ic_arrow_back_black_24dp)
        vToolbar.setNavigationOnClickListener(::onNavigationClick)

        showLoading(true)

        // Attached up front, so reload works whenever the error panel is visible.
        vBtnReload.setOnClickListener(::onReloadClick)

        transactionNo?.let {
            try {
                // Observing with ignoreResult keeps the returned LiveData active while discarding
                // every value it emits.
                notificationViewModel.fetchDetail(it)
                        .observe(this, Observer(::ignoreResult))

            } catch (e: Exception) {
            }
            // The number is given to PaymentViewModel before observeInvoice requests the invoice
            // LiveData.
            viewModel.setTransactionNo(it)
        }
        observeInvoice()
    }

    private fun ignoreResult(apiResponse: ApiResponse2<*>?) {
    }

    private fun onReloadClick(view: View) {
        // Each click registers a further observer on whatever getInvoiceLive returns.
        observeInvoice()
    }

    private fun observeInvoice() {
        // The activity is the lifecycle owner, so observers are removed when it is destroyed.
        viewModel.getInvoiceLive().observe(this, Observer {
            onDetailChanged(it)
        })
    }

    private fun onNavigationClick(view: View) {
        super.onBackPressed()
    }

    private fun onDetailChanged(response: ApiResponse2<InvoiceOrder>?) {
        // A null response or status hits the empty else branch, and the screen stays as it is.
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                showLoading(false)
                response.data?.let {
                    // Any type other than the four checked below leaves the detail fields
                    // untouched, although showLoading(false) has already made the content visible.
                    val transactionType = it.transactionType

                    if (transactionType == OrderType.TOPUP.type) {
                        Timber.d("ResInvoiceOrder ${it}")

                        content.visibility = View.VISIBLE
                        vError.visibility = View.GONE

                        txvTransactionNumber.text = it.transactionNo
                        // The raw status text is shown here, unlike showInvoice, which renames one
                        // status.
                        txvStatus.text = it.status.toString()
                        txvAmount.text = it.totalAmount.formatPrice("")

                        // The number prefix tells which bank's virtual account was used
                        val firstFourWord = it.transactionNo.take(4)
                        // Prefixes are tried at lengths four, five and six, and the first match
                        // wins. The text is the label resource, a newline, the matched prefix, a
                        // space and userPhone. For example, "39218…" gives the matching label,
                        // then "39218 " followed by the phone. If nothing matches, txvFrom keeps
                        // its earlier text. take on a shorter number returns the whole string,
                        // which then cannot match.
                        if (firstFourWord == "8469") {
                            txvFrom.text = getString(R.string.lbl_permata_va) + "\n" + firstFourWord + " " + it.userPhone
                        } else {
                            val firstFiveWord = it.transactionNo.take(5)

                            if (firstFiveWord == "39218") {
                                txvFrom.text = getString(R.string.lbl_bca_va) + "\n" + firstFiveWord + " " + it.userPhone
                            } else if (firstFiveWord == "25819") {
                                txvFrom.text = getString(R.string.lbl_bri_va) + "\n" + firstFiveWord + " " + it.userPhone
                            } else {
                                val firstSixWord = it.transactionNo.take(6)
                                if (firstSixWord == "800682") {
                                    txvFrom.text = getString(R.string.lbl_bni_va) + "\n" + firstSixWord + " " + it.userPhone
                                }
                            }
                        }
                        // formatDateTime is used here, whereas InvoiceActivity uses
                        // formatDateWithDay.
                        txvDate.text = formatDateTime(it.transactionDate)
                    }else if (transactionType == OrderType.TOPUP_MERCHANT.type){
                        showInvoice(it)
                    }else if (transactionType == OrderType.TOPUP_BAYARIND.type) {
                        showInvoice(it)
                    }else if (transactionType == OrderType.TOPUP_ONE_KLIK.type) {
                        showInvoice(it)
                    }
                }
            }
            ApiResponse2.Status2.ERROR -> {
                // showLoading(false) makes content visible and hides the error panel, so this
                // branch has to reverse both after calling it.
                showLoading(false)
                content.visibility = View.GONE
                vError.visibility = View.VISIBLE
                vProgress.visibility = View.GONE
            }
            ApiResponse2.Status2.LOADING -> {
                showLoading(true)
            }
            else -> {
            }
        }
    }

    /**
     * Shared by three top-up types and shows the store name as the source instead of a number
     * prefix.
     */
    private fun showInvoice(invoiceOrder: InvoiceOrder) {

        Timber.d("ResInvoiceOrder ${invoiceOrder}")
        content.visibility = View.VISIBLE
        vError.visibility = View.GONE
        txvTransactionNumber.text = invoiceOrder.transactionNo
        // A status whose text is "PAID" is displayed as "SUCCESS"; every other status is shown
        // unchanged.
        if(invoiceOrder.status.toString() == "PAID"){
            txvStatus.text = "SUCCESS"
        }else{
            txvStatus.text = invoiceOrder.status.toString()
        }
        txvAmount.text = invoiceOrder.totalAmount.formatPrice("")
        txvFrom.text = invoiceOrder.storeName
        // This one storeName value is replaced with a different display text after the plain name
        // is set.
        if(invoiceOrder.storeName == "ONE_KLIK"){
            txvFrom.text = "OneKlik"
        }
        txvDate.text = formatDateTime(invoiceOrder.transactionDate)
    }

    /**
     * Both branches hide the error panel, so any caller that wants it visible must set it after
     * this call.
     */
    private fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            content.visibility = View.GONE
            vError.visibility = View.GONE
            vProgress.visibility = View.VISIBLE
        } else {
            content.visibility = View.VISIBLE
            vError.visibility = View.GONE
            vProgress.visibility = View.GONE
        }
    }
}
