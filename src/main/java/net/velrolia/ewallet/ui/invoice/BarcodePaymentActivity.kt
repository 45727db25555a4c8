/*
 * Shows the payment form for a scanned barcode and builds the payment request from what the server
 * returns. A STATIC barcode loads store information by storeId and leaves the amount for the user
 * to type. A DYNAMIC barcode loads an invoice by orderId and fills in the invoice amount, then
 * locks the field. Both responses go through companion handlers that switch between the loading,
 * error and invoice views and replace the shared request field. readAmount turns the formatted
 * amount text back into a number for the Next button state.
 */
package net.velrolia.ewallet.ui.invoice

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_barcode_payment.*
import net.velrolia.ewallet.R
import app.util.getErrorMessage
import app.model.types.OrderType
import app.net.model.ApiResponse2
import app.network.request.ReqGlobalPayment
import app.model.response.ResInvoice
import app.model.response.StoreInfo
import app.util.setSingleClickListener
import app.ui.LockScreenActivity
import app.payment.support.BarcodeParser
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import timber.log.Timber
import app.invoice.payment.MerchantAmountCheck
import app.invoice.payment.AmountTextWatcher

class BarcodePaymentActivity : LockScreenActivity() {
    lateinit var _vm: DetailInvoiceViewModel
    /**
     * Set once in onCreate from the intent extras and read afterwards to choose between the store
     * lookup and the invoice lookup.
     */
    var barcodeData: BarcodeParser.BarcodePasarind? = null
    /**
     * Starts empty and is replaced whole on each successful store or invoice response, so fields
     * from an earlier response do not carry over.
     */
    var request = ReqGlobalPayment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_barcode_payment)
        // The launching intent must carry a barcodePasarind serializable; without it, the cast of
        // null to a non-null type throws here.
        barcodeData = intent.extras?.getSerializable("barcodePasarind") as BarcodeParser.BarcodePasarind
        _vm = ViewModelProviders.of(this)[DetailInvoiceViewModel::class.java]

        setSupportActionBar(vToolbar as Toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        vToolbar.setNavigationOnClickListener { onBackClicked(this, it) }

        // Any other type, or a missing storeId or orderId, starts no request and leaves the views
        // as the layout first sets them.
        if (barcodeData!!.type == "STATIC") {
            barcodeData!!.storeId?.let {
                _vm.getStore(it).observe(this, Observer {
                    onStaticInvoiceChanged(this, it)
                })
            }
        } else if (barcodeData!!.type == "DYNAMIC") {
            barcodeData!!.orderId?.let {
                // Loads the invoice of the scanned transaction number through the repository
                _vm.getBarcodeInvoice(it).observe(this, Observer {
                    onDynamicInvoiceChanged(this, it)
                })
            }

        }

        vTransactionAmount.addTextChangedListener(AmountTextWatcher(this))
        vBtnNext.setSingleClickListener(MerchantAmountCheck(this))
    }

    fun readAmount(): Double {
        val temp = vTransactionAmount.text.toString().trim()
        val amountText = temp.replace("Rp", "")
        val amount = if (amountText.isNotEmpty()) {
            amountText.replace(".", "").toDouble()
        } else {
            0.0
        }
        Timber.d("amount: $amount")
        return amount
    }


    companion object {
        /**
         * An amount of zero or less disables Next and gives it a grey background; anything above
         * zero enables it with the primary background.
         */
        fun updateNextButton(activity: BarcodePaymentActivity) {
            if (activity.readAmount() <= 0) {
                activity.vBtnNext.isEnabled = false
                activity.vBtnNext.background = activity.getDrawable(R.drawable.background_rounded_grey)
            } else {
                activity.vBtnNext.isEnabled = true
                activity.vBtnNext.background =
                    activity.getDrawable(R.drawable.background_rounded_primary)
            }
        }

        fun currentAmount(activity: BarcodePaymentActivity) = activity.readAmount()

        fun onBackClicked(activity: BarcodePaymentActivity, view: View) {
            activity.supportFinishAfterTransition()
        }

        /**
         * Null input, or a status other than the three handled here, changes nothing on screen.
         */
        fun onStaticInvoiceChanged(activity: BarcodePaymentActivity, observableData: ApiResponse2<*>?) {
            when (observableData?.status) {
                ApiResponse2.Status2.LOADING -> {
                    activity.loading.visibility = View.VISIBLE
                    activity.vInvoice.visibility = View.GONE
                    activity.error.visibility = View.GONE
                }
                ApiResponse2.Status2.SUCCESS -> {
                    activity.loading.visibility = View.GONE
                    activity.vInvoice.visibility = View.VISIBLE
                    activity.error.visibility = View.GONE
                    observableData?.data?.let {
                        // On success the data is cast to StoreInfo, so a payload of another type
                        // throws here.
                        val temp = it as StoreInfo
                        temp.let {
                            activity.vMerchantName.text = it.store.storeName

                            // A static payment gets the store identity and account id but no
                            // amount; totalAmount stays at the request's default, and the amount
                            // comes from what the user types.
                            activity.request = ReqGlobalPayment().apply {
                                storeId = it.store.id.toString()
                                transactionType = OrderType.BARCODE_STATIC.type
                                userAccount = it.id
                                storeName = it.store.storeName
                            }
                            Timber.d("req:: ${activity.request}")
                        }
                    }
                }
                ApiResponse2.Status2.ERROR -> {
                    activity.loading.visibility = View.GONE
                    activity.vInvoice.visibility = View.GONE
                    activity.error.visibility = View.VISIBLE
                    activity.textError.text = observableData?.getErrorMessage()
                }
                else -> {
                }
            }
        }

        /**
         * Switches views the same way as the static handler, but casts the data to ResInvoice and
         * fills the amount field from the invoice.
         */
        fun onDynamicInvoiceChanged(activity: BarcodePaymentActivity, observableData: ApiResponse2<*>?) {
            when (observableData?.status) {
                ApiResponse2.Status2.LOADING -> {
                    activity.loading.visibility = View.VISIBLE
                    activity.vInvoice.visibility = View.GONE
                    activity.error.visibility = View.GONE
                }
                ApiResponse2.Status2.SUCCESS -> {
                    activity.loading.visibility = View.GONE
                    activity.vInvoice.visibility = View.VISIBLE
                    activity.error.visibility = View.GONE
                    observableData?.data?.let {
                        val temp = it as ResInvoice
                        temp.let {
                            activity.vMerchantName.text = it.storeName

                            // Carries the merchant's transaction number and the invoice total, so
                            // the payment matches the scanned invoice rather than a typed amount.
                            activity.request = ReqGlobalPayment().apply {
                                merchantTransactionNumber = it.merchantTransactionNumber
                                transactionType = OrderType.BARCODE_DYNAMIC.type
                                merchantId = it.merchantId
                                totalAmount = it.totalAmount
                            }
                            activity.request.let {
                                // toInt drops any fraction and the regex strips non-digits such as
                                // a minus sign. For 1250000.0 the US formatter gives 1,250,000,
                                // which is shown as 1.250.000 and parses back through readAmount
                                // as 1250000.0.
                                var amount = it.totalAmount.toInt().toString()
                                amount = amount.replace("[^\\d]".toRegex(), "")
                                var temp = "0"
                                if (amount.isNotEmpty()) {
                                    val formatter = NumberFormat.getInstance(Locale.US) as DecimalFormat
                                    formatter.applyPattern("#,###,###,###")
                                    temp = formatter.format(amount.toLong())
                                    // setTextKeepState replaces the text while keeping the current
                                    // cursor position.
                                    activity.vTransactionAmount.setTextKeepState(temp.replace(",", "."))
                                } else {
                                    activity.vTransactionAmount.setTextKeepState("0")
                                }
                                // The invoice sets the amount, so the field is locked against
                                // edits.
                                activity.vTransactionAmount.isEnabled = false
                            }
                        }
                    }
                }
                ApiResponse2.Status2.ERROR -> {
                    activity.loading.visibility = View.GONE
                    activity.vInvoice.visibility = View.GONE
                    activity.error.visibility = View.VISIBLE
                    // Shows the message taken from the failed response in place of the invoice
                    // views.
                    activity.textError.text = observableData?.getErrorMessage()
                }
                else -> {
                }
            }
        }
    }
}
