/*
 * Drives the web page's loading indicator: every progress report shows it, and a report of 100
 * hides it again.
 */
package app.more

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.util.ViewIds
import net.velrolia.ewallet.lib.view.BayarindLoading
import net.velrolia.ewallet.ui.more.WebViewActivity

class WebProgressClient(
  private val activity: WebViewActivity
) : WebChromeClient() {

  override fun onProgressChanged(view: WebView?, newProgress: Int) {
    super.onProgressChanged(view, newProgress)
    // It is set visible on every update, so a new load after a finished one brings the indicator
    // back.
    activity.findViewById<BayarindLoading>(ViewIds.vProgress).visibility =
      View.VISIBLE
    if (newProgress == 100) {
      activity.findViewById<BayarindLoading>(ViewIds.vProgress).visibility =
        View.GONE
    }
  }

}
