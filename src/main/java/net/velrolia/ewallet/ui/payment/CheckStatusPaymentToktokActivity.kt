/*
 * Checks a transaction's status once and shows a success, pending or error panel. onCreate reads
 * the transaction id and user account from the intent and shows the spinner. After a fixed
 * five-second delay, it subscribes to the view model's transaction-detail LiveData. Each emitted
 * ApiResponse2 goes through onPaymentStatusChanged, which calls showState(false) to hide the
 * spinner and every panel before revealing one. Done on the success panel restarts MainActivity in
 * a fresh task.
 */
package net.velrolia.ewallet.ui.payment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.util.ViewIds
import app.util.nullToEmpty
import app.net.model.ApiResponse2
import app.model.response.ResPayment
import app.payment.callbacks.PaymentViewModel
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.main.MainActivity

class CheckStatusPaymentToktokActivity : AppCompatActivity() {
  private var transactionId: String = ""
  private var userAccount: String = ""

  private lateinit var paymentViewModel: PaymentViewModel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_check_status_payment_toktok)
    transactionId = intent.getStringExtra("transactionId").nullToEmpty()
    userAccount = intent.getStringExtra("userAccount").nullToEmpty()

    paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel::class.java)

    showState(true)
    // Handler() takes the main looper because onCreate runs on the main thread, so the first query
    // starts 5000 ms after creation.
    Handler().postDelayed({
      observePaymentStatus()
    }, 5000)
  }

  private fun observePaymentStatus() {
    // With this activity as lifecycle owner, updates arrive only while it is started and stop once
    // it is destroyed.
    paymentViewModel.getTransactionDetail(transactionId, userAccount)
        .observe(this, Observer { onPaymentStatusChanged(it) })
  }

  private fun onPaymentStatusChanged(apiResponse: ApiResponse2<*>?) {
    // A null response, or a status other than the three listed, reaches the empty else and leaves
    // the screen unchanged.
    when (apiResponse?.status) {
      ApiResponse2.Status2.SUCCESS -> {
        showState(false)
        // Only the exact strings "PAID" and "PENDING" select the success or pending panel; any
        // other value, including null data, shows the error panel.
        if ((apiResponse?.data as ResPayment?)?.status == "PAID") {
          showState(false)
          findViewById<LinearLayout>(ViewIds.success).visibility = View.VISIBLE
          findViewById<Button>(ViewIds.btnDone).setOnClickListener {
            onDoneClick(it)
          }
        } else if ((apiResponse?.data as ResPayment?)?.status == "PENDING") {
          showState(false)
          findViewById<LinearLayout>(ViewIds.pending).visibility = View.VISIBLE
        } else {
          findViewById<LinearLayout>(ViewIds.error).visibility = View.VISIBLE
        }
      }
      ApiResponse2.Status2.ERROR -> {
        showState(false)
        findViewById<LinearLayout>(ViewIds.error).visibility = View.VISIBLE
      }
      ApiResponse2.Status2.LOADING -> {
        showState(true)
      }
        else -> {
        }
    }
  }

  private fun onDoneClick(view: View) {
    val intent = Intent(this@CheckStatusPaymentToktokActivity, MainActivity::class.java)
    // NEW_TASK with CLEAR_TASK discards the back stack so MainActivity starts alone, and
    // finishAffinity then closes this activity's stack as well.
    intent.addFlags(
      Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    startActivity(intent)
    overridePendingTransition(R.anim.enter, R.anim.exit)
    ActivityCompat.finishAffinity(this)
  }

  /**
   * Both branches hide every result panel and differ only in the spinner, so callers reveal one
   * panel after calling showState(false).
   */
  private fun showState(isLoading: Boolean) {
    if (isLoading) {
      findViewById<ProgressBar>(ViewIds.progress).visibility = View.VISIBLE
      findViewById<LinearLayout>(ViewIds.error).visibility = View.GONE
      findViewById<LinearLayout>(ViewIds.success).visibility = View.GONE
      findViewById<LinearLayout>(ViewIds.pending).visibility = View.GONE

    } else {
      findViewById<ProgressBar>(ViewIds.progress).visibility = View.GONE
      findViewById<LinearLayout>(ViewIds.error).visibility = View.GONE
      findViewById<LinearLayout>(ViewIds.success).visibility = View.GONE
      findViewById<LinearLayout>(ViewIds.pending).visibility = View.GONE
    }
  }
}
