/*
 * Reacts to page-load events of the membership registration web view. A page start shows the
 * loading indicator, and a failed main page replaces the web view with an error layout that shows
 * the failure reason.
 */
package app.membership

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import app.util.ViewIds
import net.velrolia.ewallet.lib.view.BayarindLoading
import net.velrolia.ewallet.ui.membership.MembershipRegisterActivity
import timber.log.Timber

class MembershipWebViewClient(private val activity : MembershipRegisterActivity): WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)

        // The indicator is shown at each page start; on this client, only the main-frame error
        // path below hides it again.
        activity.findViewById<BayarindLoading>(ViewIds.vProgress).visibility = View.VISIBLE
    }

    /**
     * This overload also fires for failed subresources; only a failed main page shows the error.
     */
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        if (request?.isForMainFrame != true) return

        // All three views change together, so after a main-page failure the user sees only the
        // error layout, with no web view and no spinner.
        activity.findViewById<RelativeLayout>(ViewIds.lytError).visibility = View.VISIBLE
        activity.findViewById<WebView>(ViewIds.webView).visibility = View.GONE
        activity.findViewById<BayarindLoading>(ViewIds.vProgress).visibility = View.GONE

        // The message text is read back from the same view and its ERR token is replaced with the
        // WebView's error description, so the layout's wording decides where the reason appears.
        activity.findViewById<AppCompatTextView>(ViewIds.vError).text = activity.findViewById<AppCompatTextView>(ViewIds.vError).text.toString()
                .replace("ERR", "${error?.description}")

        // The error is logged only at debug level through Timber.
        Timber.d(error.toString())

    }
}
