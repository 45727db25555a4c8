/*
 * Keeps the payment dialog's progress bar, title and subtitle in step with its WebView's page
 * loads, and keeps every link inside the same WebView. Each page start shows the progress bar
 * along with the page title and URL. Each page finish hides the bar.
 */
package app.ui.dialog

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import net.velrolia.ewallet.R

class PaymentWebViewClient(private val owner: EmoneyPaymentDialog) : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // The nullable lookup first checks that both the view and the bar exist, so requireView
        // below cannot throw.
        owner.view?.findViewById<View>(R.id.vProgress).let { prog ->
            if (prog != null) {
                owner.requireView().findViewById<ProgressBar>(R.id.vProgress).visibility = View.GONE
            }
        }
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        owner.view?.findViewById<View>(R.id.vProgress).let { prog ->
            if (prog != null) {
                owner.requireView().findViewById<ProgressBar>(R.id.vProgress).visibility = View.VISIBLE
            }
        }
        owner.view?.findViewById<TextView>(R.id.vTitle)?.text = view.title
        owner.view?.findViewById<TextView>(R.id.vSubTitle)?.text = url
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        url?.let {
            view?.loadUrl(it)
            owner.view?.findViewById<View>(R.id.vProgress).let { prog ->
                if (prog != null) {
                    owner.requireView().findViewById<ProgressBar>(R.id.vProgress).visibility = View.VISIBLE
                }
            }
        }
        // Returning true after loadUrl keeps navigation in this WebView. A null url loads nothing
        // but is still reported as handled.
        return true
    }

}
