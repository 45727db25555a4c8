/*
 * Shows a card payment page in a WebView and returns its outcome to whichever activity or fragment
 * started it for a result. A companion starter puts the redirect URL and card data into the
 * intent, and onCreate reads them and POSTs the card fields to that URL. The page reports back
 * through the JavaScript bridge, which sets RESULT_OK with a CCPaymentResponse and finishes. The
 * cancel button sets RESULT_CANCELED instead.
 */
package net.velrolia.ewallet.ui.payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import app.util.ViewIds
import app.util.logWithTag
import app.util.nullToEmpty
import app.model.response.CcRedirectUrl
import app.model.response.ResPaymentCreditCard
import app.ui.LockScreenActivity
import app.payment.callbacks.CCPaymentWebViewClient
import net.velrolia.ewallet.R
import timber.log.Timber
import java.io.Serializable
import java.net.URLEncoder

class CCPaymentActivity : LockScreenActivity() {
  private lateinit var url: String
  private lateinit var redirectData: ResPaymentCreditCard.PGInsertPaymentRedirectData
  private lateinit var webView: WebView

  /**
   * Returned unchanged in the success result; none of the companion starters put it, so it stays
   * null unless the caller adds "additionalData" itself.
   */
  private var additionalData: CcRedirectUrl? = null

  @Suppress("SetJavaScriptEnabled")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_payment_cc)

    url = intent.getStringExtra("url").nullToEmpty()
    // The cast is unchecked, so the "data" extra must hold a PGInsertPaymentRedirectData; every
    // companion starter supplies one.
    redirectData =
      intent.getSerializableExtra("data") as ResPaymentCreditCard.PGInsertPaymentRedirectData
    if (intent.hasExtra("additionalData")) {
      additionalData = intent.getSerializableExtra("additionalData") as CcRedirectUrl
    }

    findViewById<AppCompatImageView>(ViewIds.vBtnCancel).setOnClickListener(::onCancelClicked)

    Timber.d("url:$url")
    webView = WebView(this)
    webView.layoutParams =
      LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
      )
    webView.settings.javaScriptEnabled = true
    webView.settings.domStorageEnabled = true
    webView.webViewClient = CCPaymentWebViewClient(this)
    // The WebView is built in code and placed into the layout's frame, so the layout must contain
    // vCCPaymentFrame.
    findViewById<FrameLayout>(ViewIds.vCCPaymentFrame).addView(webView)

    // Card details are sent to the redirect URL as a form-encoded POST body.
    val postData = "cardNo=${formEncode(redirectData.cardNo?.replace("\\s+".toRegex(), ""))}" +
      "&cardToken=${formEncode(redirectData.cardToken)}" +
      "&cardType=${formEncode(redirectData.cardType)}" +
      "&cardExpiryYear=${formEncode(redirectData.cardExpiryYear)}" +
      "&cardExpiryMonth=${formEncode(redirectData.cardExpiryMonth)}" +
      "&cardSecurityCode=${formEncode(redirectData.cardSecurityCode)}"
    webView.visibility = View.VISIBLE
    // Whitespace is stripped from the card number and every value is form-encoded, so "1234 5678"
    // is sent as cardNo=12345678.
    webView.postUrl(url, postData.toByteArray())

    // Page scripts reach the bridge as the global Bayarind object and call
    // Bayarind.paymentResponse(...) to deliver the result.
    webView.addJavascriptInterface(JavascriptBridge(this), "Bayarind")
    logWithTag("activityResult", url)
  }

  /**
   * Encodes value.toString() as UTF-8 form data, so "a b&c" becomes "a+b%26c".
   */
  private fun formEncode(value: Any?): String = URLEncoder.encode(value.toString(), "UTF-8")

  private fun onCancelClicked(view: View) {
    // No data intent is attached, so the caller sees only the result code.
    setResult(Activity.RESULT_CANCELED)
    supportFinishAfterTransition()
  }

  // Called from the payment page's JavaScript to hand the result back to the app.
  internal inner class JavascriptBridge(context: Context) {
    @JavascriptInterface
    fun paymentResponse(status: String, rc: String, invoiceId: String, message: String) {
      Timber.d("$status==$rc==$invoiceId==$message")
      setResult(Activity.RESULT_OK, Intent().apply {
        putExtra("data", CCPaymentResponse(status, rc, invoiceId, message))
        additionalData?.let { putExtra("additionalData", it) }
      })
      finish()
    }
  }

  /**
   * Serializable so it can travel as an intent extra; the bridge always passes a non-null message.
   */
  class CCPaymentResponse(val status: String, val responseCode: String, val invoiceId: String, val message: String?) :
      Serializable

  companion object {
    const val activityRequestCode = 75

    fun startFromActivity(
      source: Activity,
      redirectUrl: String,
      redirectData: ResPaymentCreditCard.PGInsertPaymentRedirectData
    ) {
      val intent = Intent(source, CCPaymentActivity::class.java).apply {
        putExtra("url", redirectUrl)
        putExtra("data", redirectData)
      }
      source.startActivityForResult(intent, activityRequestCode)
    }

    fun startFromFragment(
      source: Fragment,
      redirectUrl: String,
      redirectData: ResPaymentCreditCard.PGInsertPaymentRedirectData
    ) {
      val intent = Intent(source.activity, CCPaymentActivity::class.java).apply {
        putExtra("url", redirectUrl)
        putExtra("data", redirectData)
      }
      // A fragment's startActivityForResult routes the result to that fragment's onActivityResult
      // with request code 75.
      source.startActivityForResult(intent, activityRequestCode)
    }

    private const val fragmentRequestCode = 89
    fun getFragmentRequestCode(): Int = fragmentRequestCode

    fun getActivityRequestCode(): Int = activityRequestCode

    fun startFromFragmentForCode89(
      source: Fragment,
      redirectUrl: String,
      redirectData: ResPaymentCreditCard.PGInsertPaymentRedirectData
    ) {
      val intent = Intent(source.activity, CCPaymentActivity::class.java).apply {
        putExtra("url", redirectUrl)
        putExtra("data", redirectData)
      }
      // Same as startFromFragment but with request code 89, so a fragment can tell this launch
      // apart from one using 75.
      source.startActivityForResult(intent, fragmentRequestCode)
    }
  }
}
