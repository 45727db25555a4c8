package net.velrolia.ewallet

import net.velrolia.ewallet.host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J30: a link to an invoice the backend does not know opens the invoice screen in its error state. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkInvoiceTest {

    private val host = AppHost()
    private val login = "type:vIPhone=${StartApp.DEMO_PHONE};type:vIPassword=${StartApp.DEMO_PASSWORD};tap:vBtnLogin"

    @After
    fun tearDown() = host.close()

    @Test
    fun unknownInvoiceLinkShowsTheInvoiceScreensError() {
        host.backend.addUser(StartApp.DEMO_PHONE, "Demo User", StartApp.DEMO_PASSWORD, StartApp.DEMO_PIN, 250_000.0)
        host.launch(StartApp.SPLASH).run("link:https://wallet.example/invoice/pay/1/INV-404/DIRECT_INVOICE;wait;$login")
        assertEquals("DetailInvoiceOrderActivity2", host.current!!.javaClass.simpleName)
        assertEquals("INV-404", host.current!!.intent.getStringExtra("merchantTransactionNumber"))
        assertTrue(host.describe(), host.view("vError").isShown)
    }
}
