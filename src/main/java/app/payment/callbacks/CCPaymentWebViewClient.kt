/*
 * Keeps every page of the card payment flow inside the activity's WebView and shows its progress
 * bar while a page loads, hiding it when loading finishes. Each callback looks the bar up again by
 * id, so nothing is cached between calls.
 */
package app.payment.callbacks

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import app.util.ViewIds
import net.velrolia.ewallet.ui.payment.CCPaymentActivity

class CCPaymentWebViewClient(private val activity: CCPaymentActivity) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        url?.let {
            view?.loadUrl(it)

            activity.findViewById<ProgressBar>(ViewIds.vProgress)?.run {
                visibility = View.VISIBLE
            }
        }
        // Returning true stops the WebView from loading the URL itself, because loadUrl above has
        // already done that; for a null url nothing loads at all.
        return true
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)

        activity.findViewById<ProgressBar>(ViewIds.vProgress)?.run {
            visibility = View.GONE
        }
    }

    override fun onPageStarted(view: WebView, url: String, bitmap: Bitmap?) {
        activity.findViewById<ProgressBar>(ViewIds.vProgress)?.run {
            visibility = View.VISIBLE
        }
    }
}
