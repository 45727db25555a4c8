package net.velrolia.ewallet

import android.content.Intent
import android.widget.TextView
import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.loginDemo
import net.velrolia.ewallet.host.location
import net.velrolia.ewallet.host.tapIn
import net.velrolia.ewallet.ui.invoice.UpdateOrderActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J21: a merchant's catalogue from the merchant list, a cart with a variant, its summary, the order and its invoice. */
@RunWith(RobolectricTestRunner::class)
class CatalogOrderTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    private fun text(id: String) = (host.view(id) as TextView).text.toString()

    @Test
    fun twoItemsOneAVariantAreOrderedAndTheirInvoiceIsPaid() {
        host.loginDemo()
        host.location(-6.19, 106.83).tapText("Order").tapText("Warung Nusantara")
        assertEquals("CatalogPosActivity", host.current!!.javaClass.simpleName)

        host.tapIn("Nasi Goreng", "+").tapIn("Nasi Goreng", "-")           // back to none: the row leaves the cart
        assertTrue(host.describe(), !host.describe().contains("(desc1)"))   // no order bar for an empty cart
        host.tapIn("Nasi Goreng", "+").tapText("Minuman").tapIn("Es Teh Tawar", "+").tapIn("Es Teh Tawar", "+")
        assertEquals("3 items | 33.000", text("desc1"))   // 25.000 + 2 × 4.000

        host.tap("btnSend")
        assertEquals("EditOrderActivity", host.current!!.javaClass.simpleName)
        assertEquals("Rp33.000", text("vTransactionTotal"))
        host.tapIn("Nasi Goreng", "+")                       // the quantity edited in the summary
        assertEquals("Rp58.000", text("vTransactionTotal"))

        host.tap("btnSend").tap("positive")
        val order = host.backend.catalog.orders.values.single()
        assertEquals(58_000, order["totalAmount"])
        assertEquals("P0", order["pointId"])
        val invoice = host.backend.catalog.invoices.values.single()
        assertEquals("PENDING", invoice["status"])
        assertEquals("Warung Nusantara", invoice["merchantName"])
        assertEquals("DetailInvoiceOrderActivity2", host.current!!.javaClass.simpleName)
        host.run("tap:vBtnPaymentMethod;tap:=Saldo Dompet;tap:vBtnPay;tap:vBtnPay;type:vPin=123456") // J17 pays the order's bill
        assertEquals("PAID", invoice["status"])
        assertEquals(192_000.0, host.backend.users.getValue("81234567890").balance, 0.001)

        // the order emptied the cart: the summary has nothing to send, and the backend takes no empty order
        host.launch("net.velrolia.ewallet.ui.invoice.EditOrderActivity")
        assertTrue(host.describe(), host.describe().contains("Keranjang kosong"))
        assertEquals(1, host.backend.catalog.orders.size)

        // adding to the order reads it back from the order host (Volley, ewallet.order.url)
        val app = RuntimeEnvironment.getApplication()
        app.startActivity(Intent(app, UpdateOrderActivity::class.java).putExtra("transactionNo", invoice["transactionNo"] as String)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        host.settle(5000)
        assertTrue(host.describe(), host.describe().contains("Pesanan 1"))
        assertTrue(host.describe(), host.describe().contains("Nasi Goreng"))
    }
}
