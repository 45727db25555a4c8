/*
 * Shows a WebView with JavaScript enabled that loads a site root, taken from the ewallet.site.url
 * system property or a fixed default, with a slash appended.
 */
package net.velrolia.ewallet.ui.more

import android.os.Bundle
import app.ui.LockScreenActivity
import kotlinx.android.synthetic.main.activity_loading_direct_order.*
import net.velrolia.ewallet.R

class LoadingDirectOrderActivity: LockScreenActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loading_direct_order)
        vWeb.settings.javaScriptEnabled = true
        vWeb.loadUrl(System.getProperty("ewallet.site.url", "https://wallet.example") + "/")
    }
}
