/*
 * Opens a web page in the app as the demo user and calls the page's bridge methods through js
 * steps. Each step's argument is a JSON array of the method's parameters. It checks the title
 * view, the system clipboard and the activity that the catalogue call leaves current.
 */
package net.velrolia.ewallet

import android.content.ClipboardManager
import android.content.Context
import android.location.Address
import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.loginDemo
import net.velrolia.ewallet.host.HostGeocoder
import net.velrolia.ewallet.host.webView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

/** J31: the web view's bridge does what the page asks. */
@RunWith(RobolectricTestRunner::class)
class WebBridgeTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun bridgeCallsSetTheTitleCopyTextAndOpenACatalogue() {
        host.loginDemo(toLogin = "link:https://wallet.example/shop;wait")
        // Both calls run in one step string, in order. The title should then be in textTitle and
        // the copied text in the clipboard's first item.
        host.run("""js:setTitleDevice=["Toko Bayarind"];js:copyTextToApps=["PROMO10"]""")
        assertTrue(host.describe(), host.describe().contains("Toko Bayarind  (textTitle)"))
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // primaryClip is forced non-null with !!, so if the call copied nothing this line fails
        // with a NullPointerException instead of an assertion message.
        assertEquals("PROMO10", clipboard.primaryClip!!.getItemAt(0).text.toString())

        host.run("""js:openCatalog=["C:000001:S01:T07"]""")
        assertEquals("CatalogPosActivity", host.current!!.javaClass.simpleName)
    }
}
