/*
 * Shows a payment review for a store and an amount passed in the intent, then hands a newly built
 * invoice to PaymentActivity2. onCreate reads the serialized store and the amount. It reuses the
 * direct-invoice layout with only the transaction section visible, and puts the store name,
 * address and amount into it. A pay tap runs onConfirmClicked, which builds the InvoiceOrder on
 * the device from the session user and the store. It starts PaymentActivity2 with that invoice,
 * the isQrCashier flag and the store info; no request is made here.
 */
package net.velrolia.ewallet.ui.invoice

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import java.util.Date
import java.util.UUID
import net.velrolia.ewallet.R
import app.util.ViewIds
import app.core.SessionManager
import app.util.formatPrice
import app.model.response.InvoiceOrder
import app.model.response.StoreInfo
import app.model.types.OrderType
import app.model.types.PaymentStatus
import app.ui.LockScreenActivity
import net.velrolia.ewallet.ui.payment.PaymentActivity2

class ConfirmQrCashierActivity : LockScreenActivity() {

    /**
     * Set in onCreate before any use; onConfirmClicked reads the merchant id, name and id from its
     * nested store.
     */
    private lateinit var store: StoreInfo
    /**
     * Defaults to 0.0 when the "amount" extra is missing; this value becomes the invoice
     * totalAmount.
     */
    private var amount: Double = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_direct_invoice)

        // The "store" extra must be present, because the non-null cast fails on a missing value.
        store = intent.getSerializableExtra("store") as StoreInfo
        amount = intent.getDoubleExtra("amount", 0.0)

        findViewById<ConstraintLayout>(ViewIds.vInvoice)
            .visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.vError).visibility = View.GONE
        findViewById<ProgressBar>(ViewIds.vProgress).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.vError).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.vTransaction).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.vTransfer).visibility = View.GONE

        store?.let { store ->
            findViewById<Toolbar>(ViewIds.vToolbar).title = getString(R.string.lbl_review_payment)
            findViewById<ConstraintLayout>(ViewIds.vInvoice)
                .visibility = View.VISIBLE
            store.store.merchantId.equals("1")
            findViewById<AppCompatTextView>(ViewIds.vMerchantName).text = store.store.storeName
            // The date row is reused for the address: its label becomes the address string and its
            // value holds storeAddress.
            findViewById<AppCompatTextView>(ViewIds.vLblDate).text = getString(R.string.lbl_address)
            findViewById<AppCompatTextView>(ViewIds.vTransactionDate).text =
                store.store.storeAddress
            findViewById<LinearLayout>(ViewIds.vLy1).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.vLy2).visibility = View.GONE
            findViewById<AppCompatButton>(ViewIds.vBtnPay).visibility = View.VISIBLE
            // The same amount appears twice: with the "Rp" prefix as the bill total and with an
            // empty prefix as the transaction total.
            findViewById<AppCompatTextView>(ViewIds.vTotalTagihan).text =
                amount.formatPrice("Rp")
            findViewById<AppCompatTextView>(ViewIds.vTransactionTotal).text =
                amount.formatPrice("")
        }

        findViewById<AppCompatButton>(ViewIds.vBtnPay).setOnClickListener { v ->
            onConfirmClicked(this, v)
        }

    }

    companion object {
        /**
         * Builds the invoice locally, so each tap produces a different one.
         */
        private fun onConfirmClicked(it: ConfirmQrCashierActivity, it1: View?) {

            val invoice =
                InvoiceOrder(
                    id = UUID.randomUUID().toString(),
                    transactionDate = Date().time,
                    transactionNo = UUID.randomUUID().toString(),
                    transactionType = OrderType.QR_CASHIER.type,
                    paymentOptionName = null,
                    status = PaymentStatus.APPROVED,
                    userName = SessionManager.getInstance().userName,
                    userPhone = SessionManager.getInstance().noHp,
                    userId = SessionManager.getInstance().noHp,
                    totalAmount = it.amount,
                    pin = null,
                    merchantTransactionNumber = null,
                    merchantId = it.store.store.merchantId,
                    merchantName = it.store.store.storeName,
                    storeName = it.store.store.storeName,
                    storeId = it.store.store.id.toString(),
                    destinationAccount = "",
                    destinationUserName = "",
                    namaProduk = "",
                    idpel = "",
                    periode = "",
                    token = "",
                    namaPelanggan = ""
                )

            val info = it.store

            // Passes the invoice, the isQrCashier flag set to true and the whole store info under
            // these three keys.
            val intent = Intent(it, PaymentActivity2::class.java)
            intent.putExtra("invoice", invoice)
            intent.putExtra("isQrCashier", true)
            intent.putExtra("resStoreInfo", info)
            it.startActivity(intent)
            // Uses the custom enter and exit animations in place of the default transition.
            it.overridePendingTransition(R.anim.enter, R.anim.exit)
        }
    }

}
