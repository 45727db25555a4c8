/*
 * Shows one cashier invoice and lets the user pay it when its payment option is
 * "TOK_TOK_PAY_LATER". onCreate reads the store id and transaction number that start puts in the
 * intent. It then observes two view-model requests: the store answer fills the merchant name,
 * address and logo, and the invoice answer fills the number, date, total and method. Both answers
 * write the merchant name, so whichever arrives later decides what is shown. A confirmed pay tap
 * calls payInvoice, and its result opens a success dialog that closes the screen, or an error
 * dialog. The companion functions take the activity as a parameter and work on its views and
 * fields.
 */
package net.velrolia.ewallet.ui.invoice

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import net.velrolia.ewallet.R
import app.util.ViewIds
import app.util.formatDateTime
import app.util.formatPrice
import app.util.getDrawableCompat
import app.glide.GlideRequests
import app.util.nullToEmpty
import app.util.showDialogWithDefaults
import app.net.model.ApiResponse2
import app.model.response.ResInvoice
import app.model.response.StoreInfo
import app.ui.LockScreenActivity
import app.ui.dialog.PaymentConfirmDialog
import app.ui.dialog.PaymentSuccessDialog2
import net.velrolia.ewallet.ui.viewmodel.CashierInvoiceViewModel
import timber.log.Timber

class CashierInvoiceActivity : LockScreenActivity() {

    private lateinit var _vm: CashierInvoiceViewModel
    /**
     * Filled from the "transactionNo" extra in onCreate and empty when the extra is missing; it is
     * the number payInvoice receives on confirmation.
     */
    private var transactionNo: String = ""
    /**
     * Filled from the "storeId" extra. It is used twice: for the store lookup in onCreate and as
     * the second argument of payInvoice.
     */
    private var storeId: String = ""

    companion object {
        /**
         * Stores both ids under the keys onCreate reads back and starts with a scene transition
         * from source. That is why every exit here uses supportFinishAfterTransition.
         */
        fun start(
            source: Activity,
            storeId: String,
            transactionNo: String
        ) {
            val intent = Intent(source, CashierInvoiceActivity::class.java)
            intent.putExtra("storeId", storeId)
            intent.putExtra("transactionNo", transactionNo)
            val optionCompat =
                ActivityOptions.makeSceneTransitionAnimation(source)
            val options = optionCompat.toBundle()
            source.startActivity(intent, options)
        }

        /**
         * Runs on every emission of the invoice LiveData, but only SUCCESS touches the screen, so
         * LOADING and ERROR leave the progress view as it was. A SUCCESS with null data hides the
         * progress and fills nothing.
         */
        private fun onInvoiceLoaded(it: CashierInvoiceActivity, resp: ApiResponse2<ResInvoice>?) {
            if (resp?.status == ApiResponse2.Status2.SUCCESS) {
                it.showLoading(false)

                resp.data?.let { info ->

                    val paymentOptionName = info.paymentOptionName
                    // onStoreLoaded writes the store name to this same view, so the later of the
                    // two answers wins.
                    it.findViewById<AppCompatTextView>(ViewIds.vMerchantName).text =
                        info.merchantName
                    it.findViewById<AppCompatTextView>(ViewIds.vTransactionNo).text =
                        info.transactionNo

                    it.findViewById<AppCompatTextView>(ViewIds.vTransactionDate).text =
                        formatDateTime(info.transactionDate)

                    it.findViewById<AppCompatTextView>(ViewIds.vTransactionTotal).text =
                        info.totalAmount.formatPrice("Rp")

                    // Only the code "TOK_TOK_PAY_LATER" is swapped for a display label. Any other
                    // option is shown as it is, and null becomes empty through nullToEmpty.
                    val method =
                        if (paymentOptionName.equals("TOK_TOK_PAY_LATER"))
                            "Tok-Tok PayLater"
                        else paymentOptionName.nullToEmpty()

                    it.findViewById<AppCompatTextView>(ViewIds.vPaymentMethod).text =
                        method

                    if (paymentOptionName != null) {
                        Timber.d("PAYMENT $paymentOptionName")
                            // Only this option wires the pay button. For any other option, or a
                            // null one, no click listener is set here. Each SUCCESS emission sets
                            // the listener again, replacing the earlier one.
                            if (paymentOptionName.equals("TOK_TOK_PAY_LATER")) {
                            it.findViewById<AppCompatButton>(ViewIds.vBtnPay)
                                .setOnClickListener { v ->
                                    onPayClicked(it, method, info, v)
                                }
                        }

                    }
                }
            }
        }

        /**
         * Opens the confirm dialog with the display label, the total formatted with "Rp" and the
         * store name. Its trailing lambda starts the payment, and the activity owns the returned
         * LiveData.
         */
        private fun onPayClicked(
            it: CashierInvoiceActivity,
            method: String,
            info: ResInvoice,
            it1: View?
        ) {
            PaymentConfirmDialog.showPaymentDialog(
                it.supportFragmentManager,
                method,
                info.totalAmount.formatPrice("Rp"),
                info.storeName
            ) {

                // Uses the transactionNo and storeId fields read in onCreate, not the values in
                // the invoice answer.
                it._vm.payInvoice(it.transactionNo, it.storeId)
                    .observe(it, Observer { response ->
                        onPaymentResult(info, it, response)
                    })
            }
        }



        /**
         * A SUCCESS status shows the success dialog and an ERROR its message; LOADING shows nothing here.
         */
        private fun onPaymentResult(
            info1: ResInvoice,
            it: CashierInvoiceActivity,
            it1: ApiResponse2<*>?
        ) {
            // The success dialog is shown once the payment request has succeeded
            if (it1?.status == ApiResponse2.Status2.SUCCESS) {

                // The success dialog gets the raw paymentOptionName, not the display label built
                // in onInvoiceLoaded.
                val paymentMethod = info1.paymentOptionName
                val mercName = info1.merchantName
                val total = info1.totalAmount
                PaymentSuccessDialog2.showDialog(
                    paymentMethod,
                    mercName,
                    total, it.supportFragmentManager) {
                    // Closing the success dialog leaves the screen with the reverse scene
                    // transition.
                    it.supportFinishAfterTransition()
                }

            } else if (it1?.status == ApiResponse2.Status2.ERROR) {
                // The server's message is shown under the R.string.lbl_opps title; a LOADING
                // status reaches neither branch.
                it.showDialogWithDefaults(it.getString(R.string.lbl_opps), it1.message)
            }
        }

        /**
         * Fills the store views only when both data and its nested store are non-null. A null
         * store still hides the progress.
         */
        private fun onStoreLoaded(it: CashierInvoiceActivity, resp: ApiResponse2<StoreInfo>?) {
            if (resp?.status == ApiResponse2.Status2.SUCCESS) {
                it.showLoading(false)
                Timber.d("STORE ${resp.data?.name}")

                resp.data?.let { info ->

                    info.store?.let { store ->
                        it.findViewById<AppCompatTextView>(ViewIds.vMerchantName).text =
                            store.storeName

                        it.findViewById<AppCompatTextView>(ViewIds.vMerchantAddress).text =
                            store.storeAddress

                        // Casts the request manager to the app's GlideRequests type so the chain
                        // below is built on it.
                        val glide = Glide.with(it) as GlideRequests

                        glide
                            .load(store.storeLogo)
                            .centerCrop()
                            .placeholder(it.getDrawable(R.drawable.ic_image_black_100dp))
                            .error(it.getDrawable(R.drawable.ic_image_black_100dp))
                            .into(it.findViewById<AppCompatImageView>(ViewIds.vMerchantLogo))
                    }


                }
            }
        }

        /**
         * Toolbar navigation leaves with the reverse of the transition that start opened with.
         */
        private fun onBackClicked(it: CashierInvoiceActivity, it1: View?) {
            it.supportFinishAfterTransition()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invoice_cashier)

        // ViewModelProviders scopes the view model to this activity, so it outlives configuration
        // changes.
        val vmLocator = ViewModelProviders.of(this@CashierInvoiceActivity)

        _vm = vmLocator.get(CashierInvoiceViewModel::class.java)

        setSupportActionBar(findViewById(ViewIds.vToolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        findViewById<Toolbar>(ViewIds.vToolbar)
            .setNavigationIcon(getDrawableCompat(this, R.drawable.ic_arrow_back_white_18dp))
        findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener { v ->
            onBackClicked(this, v)
        }

        // These keys must match the ones start writes.
        transactionNo = intent.getStringExtra("transactionNo").nullToEmpty()
        storeId = intent.getStringExtra("storeId").nullToEmpty()
        Timber.d("CASHIER $storeId $transactionNo")

        _vm.getStore(storeId)
            .observe(this, Observer {
                onStoreLoaded(this@CashierInvoiceActivity, it)
            })

        // Requested beside the store lookup; either may answer first.
        _vm.getInvoice(transactionNo)
            .observe(this, Observer {
                onInvoiceLoaded(this@CashierInvoiceActivity, it)
            })
    }

    /**
     * true shows the progress bar and hides the invoice scroll view; false does the reverse. Both
     * load callbacks call it with false.
     */
    private fun showLoading(show: Boolean) {
        findViewById<ProgressBar>(ViewIds.vProgress)
            .visibility = if (show) View.VISIBLE else View.GONE
        findViewById<NestedScrollView>(ViewIds.vInvoice)
            .visibility = if (show) View.GONE else View.VISIBLE
    }
}
