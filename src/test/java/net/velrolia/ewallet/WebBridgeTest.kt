package net.velrolia.ewallet

import android.content.ClipboardManager
import android.content.Context
import android.location.Address
import net.velrolia.ewallet.host.AppHost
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
    private val login = "tap:vBtnSkip;type:vIPhone=${StartApp.DEMO_PHONE};type:vIPassword=${StartApp.DEMO_PASSWORD};tap:vBtnLogin"

    @After
    fun tearDown() = host.close()

    @Test
    fun bridgeCallsSetTheTitleCopyTextAndOpenACatalogue() {
        host.backend.addUser(StartApp.DEMO_PHONE, "Demo User", StartApp.DEMO_PASSWORD, StartApp.DEMO_PIN, 250_000.0)
        host.launch(StartApp.SPLASH).run("link:https://wallet.example/shop;wait;" + login.removePrefix("tap:vBtnSkip;"))
        host.run("""js:setTitleDevice=["Toko Bayarind"];js:copyTextToApps=["PROMO10"]""")
        assertTrue(host.describe(), host.describe().contains("Toko Bayarind  (textTitle)"))
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("PROMO10", clipboard.primaryClip!!.getItemAt(0).text.toString())

        host.run("""js:openCatalog=["C:000001:S01:T07"]""")
        assertEquals("CatalogPosActivity", host.current!!.javaClass.simpleName)
    }
}
