/*
 * Shows or hides the loading indicator of the membership registration web page as the page-load
 * progress changes.
 */
package app.membership

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.util.ViewIds
import net.velrolia.ewallet.lib.view.BayarindLoading
import net.velrolia.ewallet.ui.membership.MembershipRegisterActivity

class MembershipWebChromeClient(private val activity : MembershipRegisterActivity): WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)

        activity.findViewById<BayarindLoading>(ViewIds.vProgress).visibility = View.VISIBLE

        // The indicator is shown first on each report, so only a value of exactly 100 hides it;
        // for example, 40 leaves it visible.
        when(newProgress) {
            100 -> activity.findViewById<BayarindLoading>(ViewIds.vProgress).visibility = View.GONE
        }
    }
}
