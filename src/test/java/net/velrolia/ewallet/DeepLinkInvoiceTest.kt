package net.velrolia.ewallet

import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.loginDemo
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

    @After
    fun tearDown() = host.close()

    @Test
    fun unknownInvoiceLinkShowsTheInvoiceScreensError() {
        host.loginDemo(toLogin = "link:https://wallet.example/invoice/pay/1/INV-404/DIRECT_INVOICE;wait")
        assertEquals("DetailInvoiceOrderActivity2", host.current!!.javaClass.simpleName)
        assertEquals("INV-404", host.current!!.intent.getStringExtra("merchantTransactionNumber"))
        assertTrue(host.describe(), host.view("vError").isShown)
    }
}
