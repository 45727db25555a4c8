package net.velrolia.ewallet

import android.widget.TextView
import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.loginDemo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J30 logged in: a tapped link restarts the app, the PIN opens the main screen, and it opens the menu item the link names. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkLoggedInTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun menuItemLinkTappedLoggedInOpensTheItemAfterThePin() {
        host.loginDemo()
        host.run("link:https://wallet.example/variant/1/111/101;wait;type:vPin=${StartApp.DEMO_PIN}")
        assertEquals("Nasi Goreng", (host.view("vProduk") as TextView).text.toString())
        assertEquals("Rp25.000", (host.view("vPrice") as TextView).text.toString())
        assertEquals("CatalogSingleVariantActivity", host.current!!.javaClass.simpleName)
    }
}
