/*
 * Drives the history tab end to end through AppHost. A demo login with no transactions comes
 * first. Then a deposit and a transfer are written straight into the backend, the tab is reopened
 * and each row is tapped. The checks read host.describe(), the screen as text, and host.current,
 * the activity in front.
 */
package net.velrolia.ewallet.main

import net.velrolia.ewallet.StartApp
import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.loginDemo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J9: an empty history says so; then the member's top-up and transfer are listed and open their receipts. */
@RunWith(RobolectricTestRunner::class)
class HistoryTabTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun emptyHistoryThenRowsOpenTheReceiptOfTheirType() {
        val b = host.backend
        val sari = b.addUser("081298765432", "Sari Dewi", "sandi456", "654321", 0.0)
        val demo = host.loginDemo(passFirstRun = true)
        host.tapText("Riwayat")
        assertTrue(host.describe(), host.describe().contains("Belum ada transaksi"))

        b.deposit(StartApp.DEMO_PHONE, 100_000.0)
        demo.balance -= 25_000.0
        sari.balance += 25_000.0
        b.record(demo, "TRANSFER_BALANCE", -25_000.0, sari)
        // Going to Beranda and back to Riwayat is how the test gets the two transactions added
        // after the tab first opened onto the screen.
        host.tapText("Beranda").tapText("Riwayat")
        val rows = host.describe()
        assertTrue(rows, rows.contains("Sari Dewi") && rows.contains("Rp100.000") && rows.contains("PAID"))
        // describe() gives rows in screen order, so the transfer, recorded after the deposit, must
        // appear before the Rp100.000 top-up.
        assertTrue(rows, rows.indexOf("Sari Dewi") < rows.indexOf("Rp100.000")) // newest first

        host.tapText("Sari Dewi")
        assertEquals("DirectAndTransferInvoiceActivity", host.current!!.javaClass.simpleName)
        assertTrue(host.describe(), host.describe().contains("25.000"))
        host.back().tapText("Rp100.000")
        assertEquals("InvoiceTopUpActivity", host.current!!.javaClass.simpleName)
        assertTrue(host.describe(), host.describe().contains("100.000"))
    }
}
