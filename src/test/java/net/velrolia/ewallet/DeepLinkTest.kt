package net.velrolia.ewallet

import app.model.QRCatalog
import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.loginDemo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J30: a tapped link is kept as the pending page and opened by the main screen once the user is in. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun tableLinkTappedLoggedOutOpensTheTableAfterLogin() {
        host.loginDemo(toLogin = "link:https://wallet.example/table/S01?r=C:000001:S01:T07;wait")
        assertEquals("CatalogPosActivity", host.current!!.javaClass.simpleName)
        assertEquals(QRCatalog("C:000001:S01:T07", "S01", "T07"), host.current!!.intent.getSerializableExtra("qrCatalog"))
    }
}
