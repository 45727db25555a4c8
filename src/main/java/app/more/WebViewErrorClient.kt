/*
 * Replaces the web view with an error layout when a page fails to load. onPageStarted only defers
 * to the default behaviour. onReceivedError decides whether the failure counts; if it does, it
 * shows the error layout and hides the web view and the loading indicator. It logs the request and
 * the error in both cases.
 */
package app.more

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import app.util.ViewIds
import net.velrolia.ewallet.lib.view.BayarindLoading
import net.velrolia.ewallet.ui.more.WebViewActivity
import timber.log.Timber

class WebViewErrorClient(
  private val activity: WebViewActivity
) : WebViewClient() {

  override fun onPageStarted(
    view: WebView?,
    url: String?,
    favicon: Bitmap?
  ) {
    super.onPageStarted(view, url, favicon)
  }

  override fun onReceivedError(
    view: WebView?,
    request: WebResourceRequest?,
    error: WebResourceError?
  ) {
    super.onReceivedError(view, request, error)

    // Only a failed main page counts; errors from Google Maps requests are ignored, so a failed
    // map load never replaces the page with the error layout.
    var showError = request?.isForMainFrame == true
    // Any exception while reading the URL is ignored, and showError keeps the value from the
    // main-frame check.
    try {
      if (request != null && request.url != null) {
        val url = request.url.toString()
        if (url.contains("maps.googleapis.com/maps")) {
          showError = false
          Timber.d("error maps")
        }
      }
    } catch (e: Exception) {
    }

    // Only visibility changes: the WebView is hidden, not reloaded or cleared, so showing it again
    // brings back whatever it last held.
    if (showError) {
      activity.findViewById<RelativeLayout>(ViewIds.lytError).visibility =
        View.VISIBLE
      activity.findViewById<WebView>(ViewIds.vWebView).visibility = View.GONE
      activity.findViewById<BayarindLoading>(ViewIds.vProgress).visibility =
        View.GONE
    }
    Timber.d("onReceivedError${request?.url}")
    Timber.d("onReceivedError${request}")
    Timber.d("onReceivedError$view")
    Timber.d("onReceivedError${error?.description}")
  }

}
