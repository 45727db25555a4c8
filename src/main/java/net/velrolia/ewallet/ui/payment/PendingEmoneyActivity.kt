/*
 * Shows the outcome of an e-money payment for one transaction and keeps it current. onCreate reads
 * the transaction id, then observePaymentStatus asks PaymentViewModel for the transaction detail
 * and passes each ApiResponse2 to onPaymentStatusChanged. That method switches between the
 * loading, error and result views and styles the result as paid, pending or failed. The refresh
 * button, and a broadcast caught while the screen is resumed, repeat the lookup. The shared
 * showUrl flag lets only the first successful lookup open the provider's redirect automatically,
 * and later loads leave that to the next-payment button.
 */
package net.velrolia.ewallet.ui.payment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import kotlinx.android.synthetic.main.activity_pending_emoney.*

import timber.log.Timber

import app.util.getErrorMessage
import app.util.setSingleClickListener
import app.net.model.ApiResponse2
import app.model.response.ResInvoice
import app.model.types.NavigationMenu
import app.model.types.OrderType
import app.model.types.PaymentMethod
import app.ui.dialog.EmoneyPaymentDialog
import app.payment.callbacks.PaymentViewModel

import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.invoice.DirectAndTransferInvoiceActivity
import net.velrolia.ewallet.ui.invoice.InvoiceDirectActivity
import net.velrolia.ewallet.ui.invoice.InvoiceOrderCatalogActivity
import net.velrolia.ewallet.ui.invoice.InvoiceTopUpActivity

class PendingEmoneyActivity : AppCompatActivity() {
  /**
   * Read from the "transacationId" extra in onCreate; every status lookup uses it as its key.
   */
  private var transactionId = ""
  /**
   * Assigned in onCreate before the first lookup; calling observePaymentStatus before that throws,
   * because the lateinit property is still uninitialized.
   */
  lateinit var _vmPayment: PaymentViewModel
  /**
   * Last invoice from a successful lookup; the next-payment button reads its redirect link, so
   * that button does nothing until one arrives.
   */
  var transactionDetail: ResInvoice? = null
  // Whether a pending e-money payment may still open its redirect automatically
  var showUrl = true
  /**
   * Active only between onResume and onPause. Clearing showUrl first means a refresh triggered
   * this way updates the views but never opens a redirect or dialog on its own.
   */
  private val statusReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      Timber.d("Receiver")
      showUrl = false
      observePaymentStatus()
    }
  }

  /**
   * Used by the refresh button; each call attaches another observer through observePaymentStatus.
   */
  fun reloadPayment() {
    observePaymentStatus()
  }

  /**
   * A null response, or any status other than the three handled ones, falls to the empty else
   * branch and leaves the views as they are.
   */
  private fun onPaymentStatusChanged(response: ApiResponse2<ResInvoice>?) {
    when (response?.status) {
      ApiResponse2.Status2.ERROR -> {
        lnySukses.visibility = View.GONE
        vLoading.visibility = View.GONE
        vError.visibility = View.VISIBLE
        // The non-null assertion holds because matching ERROR means response?.status was non-null,
        // so response was non-null too.
        errorTextInfo.text = response!!.getErrorMessage()
      }
      ApiResponse2.Status2.LOADING -> {
        lnySukses.visibility = View.GONE
        vLoading.visibility = View.VISIBLE
        vError.visibility = View.GONE

      }
      ApiResponse2.Status2.SUCCESS -> {
        lnySukses.visibility = View.VISIBLE
        vLoading.visibility = View.GONE
        vError.visibility = View.GONE

        // A SUCCESS with null data shows the result layout unchanged and does not clear showUrl.
        response?.run {
          data?.run {
            // Stored so the next-payment button can reach the redirect link later.
            transactionDetail = this
            when (status) {
              "PAID" -> {
                seeDetailTrx.visibility = View.VISIBLE
                btnNextPayment.visibility = View.GONE
                imgStatus.setImageDrawable(getDrawable(R.drawable.ic_trx_success))
                paymentStatus.setText("Payment Success")
                infoTrx.text = getString(R.string.lbl_transaction_success)
                paymentStatus.setTextColor(Color.parseColor("#004793"))
                // The listener is set again on each PAID result and reads the invoice fields of
                // the run block it was created in.
                seeDetailTrx.setSingleClickListener {

                  // Picks the invoice screen by transactionType; ORDER and the fallback pass
                  // transactionId, and every other listed type passes transactionNo.
                  when (transactionType) {
                    OrderType.ORDER.type -> {
                      InvoiceOrderCatalogActivity.start(this@PendingEmoneyActivity, transactionId)
                    }
                    OrderType.DIRECT_INVOICE.type -> {
                      // A direct invoice whose merchantId is exactly "1" opens the catalog invoice
                      // screen; any other merchantId, including null, opens the direct invoice
                      // screen.
                      if (merchantId.equals("1")) {
                        InvoiceOrderCatalogActivity.start(
                            this@PendingEmoneyActivity,
                            transactionNo
                        )
                      } else {
                        InvoiceDirectActivity.start(
                            this@PendingEmoneyActivity,
                            transactionNo
                        )
                      }
                    }
                    OrderType.QR_DYNAMIC.type -> {
                      InvoiceDirectActivity.start(
                          this@PendingEmoneyActivity,
                          transactionNo
                      )
                    }
                    OrderType.QR_CASHIER.type -> {
                      InvoiceDirectActivity.start(
                          this@PendingEmoneyActivity,
                          transactionNo
                      )
                    }
                    OrderType.TRANSFER_BALANCE.type -> {
                      DirectAndTransferInvoiceActivity.launch(this@PendingEmoneyActivity, transactionNo)
                    }
                    OrderType.TOPUP_BAYARIND.type -> {
                      InvoiceTopUpActivity.start(
                          this@PendingEmoneyActivity,
                          transactionNo
                      )
                    }
                    OrderType.TOPUP_ONE_KLIK.type -> {
                      InvoiceTopUpActivity.start(
                          this@PendingEmoneyActivity,
                          transactionNo
                      )
                    }
                    OrderType.TOPUP.type -> {
                      InvoiceTopUpActivity.start(
                          this@PendingEmoneyActivity,
                          transactionNo
                      )
                    }
                    OrderType.TOPUP_MERCHANT.type -> {
                      InvoiceTopUpActivity.start(
                          this@PendingEmoneyActivity,
                          transactionNo
                      )
                    }
                    OrderType.PAYMENT_PPOB.type -> {
                      InvoiceDirectActivity.start(
                          this@PendingEmoneyActivity,
                          transactionNo
                      )
                    }
                    OrderType.EVENT_MERCEDES.type -> {
                      InvoiceDirectActivity.start(
                          this@PendingEmoneyActivity,
                          transactionNo
                      )
                    }
                    OrderType.MERCEDES.type -> {
                      InvoiceDirectActivity.start(
                          this@PendingEmoneyActivity,
                          transactionNo
                      )
                    }
                    OrderType.MERMBERSHIP_PAYMENT.type -> {
                      InvoiceDirectActivity.start(
                          this@PendingEmoneyActivity,
                          transactionNo
                      )
                    }
                    else -> {
                      InvoiceDirectActivity.start(
                          this@PendingEmoneyActivity,
                          transactionId
                      )
                    }
                  }
                }
              }
              "PENDING" -> {
                seeDetailTrx.visibility = View.GONE
                btnNextPayment.visibility = View.VISIBLE
                imgStatus.setImageDrawable(getDrawable(R.drawable.ic_trx_pending))
                paymentStatus.setText("Payment Pending")
                infoTrx.text = getString(R.string.lbl_waiting_payment)
                paymentStatus.setTextColor(Color.parseColor("#004793"))
                // True only when the launcher did not switch it off and no successful lookup or
                // broadcast has cleared it yet.
                if (showUrl) {
                  infoTrx.text = getString(R.string.lbl_waiting_payment)
                  // Open the e-money provider so the user can complete the payment
                  if (paymentOptionName.equals(PaymentMethod.SHOPEE_PAY.method)) {
                    // ShopeePay opens redirect_url_http with an ACTION_VIEW intent, and this is
                    // skipped when the link is null or blank.
                    redirectDataEmoney?.redirect_url_http?.run {
                      if (!isNullOrBlank()) {
                        val browserIntent =
                            Intent(
                                Intent.ACTION_VIEW, Uri.parse(
                                this
                            )
                            )
                        startActivity(browserIntent)
                      }
                    }
                  } else if (paymentOptionName.equals(PaymentMethod.LINK_AJA.method)) {
                    // LinkAja shows EmoneyPaymentDialog with redirectURL and a "message=" body
                    // built from the redirect message. This happens only when redirectURL,
                    // redirectDataEmoney and its message are all non-null, and the dialog's action
                    // does nothing.
                    val redirectUrl = redirectURL
                    if (redirectUrl != null && redirectDataEmoney != null && redirectDataEmoney?.message != null) {
                      this@PendingEmoneyActivity.let {
                        EmoneyPaymentDialog.showEmoneyDialog(
                            redirectUrl,
                            "message=${redirectDataEmoney?.message}",
                            it.supportFragmentManager,
                            PendingEmoneyActivityNoOpAction
                        )
                      }
                    }
                  }
                }
              }
              "FAILED" -> {
                // A failed payment offers no follow-up: both the detail link and the next-payment
                // button are hidden.
                seeDetailTrx.visibility = View.GONE
                btnNextPayment.visibility = View.GONE
                imgStatus.setImageDrawable(getDrawable(R.drawable.ic_trx_failed))
                paymentStatus.setText("Payment Failed")
                infoTrx.text = getString(R.string.lbl_transaction_failed)
                paymentStatus.setTextColor(Color.parseColor("#ffcc0000"))
              }
                else -> {
                }
            }
            // Cleared after any result with data, so later refreshes or re-emissions never repeat
            // the automatic redirect; btnNextPayment stays the manual way to open it.
            showUrl = false
          }
        }
      }
      else -> {}
    }
  }

  override fun onResume() {
    super.onResume()
    // Registered on every resume and unregistered on pause.
    registerReceiver(statusReceiver, IntentFilter(NavigationMenu.PENDING_EMONEY.value))
  }

  override fun onPause() {
    super.onPause()
    unregisterReceiver(statusReceiver)
  }

  override fun onStop() {
    super.onStop()
    Timber.d("onStop")
  }

  fun observePaymentStatus() {
    // Observes with this activity as lifecycle owner, so updates arrive only while it is started
    // and stop once it is destroyed.
    _vmPayment.getDetailTransaction(transactionId)
        .observe(this, Observer {
          onPaymentStatusChanged(it)
        })
  }

  // Back navigation is disabled on this screen
  override fun onBackPressed() {
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_pending_emoney)
    // If the intent carries no extras, the safe call yields null and toString turns it into the
    // text "null", which is then used as the id.
    transactionId = intent.extras?.getString("transacationId", "").toString()
    // showUrl keeps its default of true unless the extra is present; start always supplies it.
    if (intent.hasExtra("isShowUrl")) {
      showUrl = intent.extras?.getBoolean("isShowUrl", false) ?: false
    }
    _vmPayment =
        ViewModelProviders.of(this).get(PaymentViewModel::class.java)

    // All three state views stay hidden until the first ApiResponse2 arrives.
    lnySukses.visibility = View.GONE
    vLoading.visibility = View.GONE
    vError.visibility = View.GONE
    // Wraps the label in <u> tags so that Html.fromHtml renders it underlined.
    seeDetailTrx.setText(Html.fromHtml(StringBuilder("<u>").append(getString(R.string.lbl_see_detail_transaction))
        .append("</u>").toString()))
    observePaymentStatus()
    btnRefresh.setSingleClickListener {
      reloadPayment()
    }
    // Opens the invoice's redirect_url_http in a browser whatever the payment option. It does
    // nothing until a lookup has stored transactionDetail, or when that link is blank.
    btnNextPayment.setSingleClickListener {
      transactionDetail?.redirectDataEmoney?.redirect_url_http?.run {
        if (!isNullOrBlank()) {
          val browserIntent =
              Intent(
                  Intent.ACTION_VIEW, Uri.parse(
                  this
              )
              )
          startActivity(browserIntent)
        }
      }
    }
    // The only way off this screen, since back is ignored; it returns RESULT_OK with
    // result=success whatever the payment status.
    btnClose.setSingleClickListener {
      val returnIntent = Intent()
      returnIntent.putExtra("result", "success")
      setResult(Activity.RESULT_OK, returnIntent)
      finish()
    }

  }



  companion object {
    /**
     * Launches with startActivity, so no result is requested here; isShowUrl decides whether the
     * first pending result may redirect automatically.
     */
    fun start(activity: Activity, transacationId: String, isShowUrl: Boolean) {
      val intent = Intent(
          activity,
          PendingEmoneyActivity::class.java
      ).apply {
        putExtra("transacationId", transacationId)
        putExtra("isShowUrl", isShowUrl)
      }
      activity.startActivity(intent)
      // Applies the enter and exit animations to this transition.
      activity.overridePendingTransition(R.anim.enter, R.anim.exit)
    }
  }
}
