/*
 * Logs the demo user in, has the fake backend ring up a cashier charge, hands its code to the
 * barcode screen through an image pick, and pays it from the wallet with the PIN. The backend's
 * user balance carries over from step to step, so each later step depends on the earlier payments:
 * the second payment's "Saldo Rp190.000" label only exists because the first one left 190,000.
 */
package net.velrolia.ewallet

import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.loginDemo
import net.velrolia.ewallet.host.pickQr
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J19: a cashier's charge code is paid from the barcode screen through GlobalPaymentDialog; the backend's answer shows. */
@RunWith(RobolectricTestRunner::class)
class BarcodePaymentTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    /**
     * Opens the scan screen, taps the choose-image button, and then has pickQr supply the code as
     * the chosen picture.
     */
    private fun scan(code: String) = host.run("tap:=Scan;tap:vBtnChoseImage").pickQr(code)

    @Test
    fun aChargeIsPaidOnceAndAStoreCodeTakesTheTypedAmount() {
        host.loginDemo()
        val code = host.backend.payments.charge(201, 60_000.0) // the cashier rings up Rp60.000
        scan(code)
        assertEquals("BarcodePaymentActivity", host.current!!.javaClass.simpleName)
        assertTrue(host.describe(), host.describe().contains("60.000  (vTransactionAmount)"))
        host.run("tap:vBtnNext;tap:=Saldo Rp250.000;tap:vBtnPay;type:vPin=123456")
        assertTrue(host.describe(), host.describe().contains("Kedai Kopi Senja  (txvMerchant)"))
        // 250,000 starting balance minus the 60,000 charge.
        assertEquals(190_000.0, host.backend.users.getValue("81234567890").balance, 0.001)

        host.run("tap:btnOk")
        scan(code)
        assertTrue(host.describe(), host.describe().contains("Kode pembayaran sudah dibayar"))

        host.run("back;tap:vBtnChoseImage").pickQr("S:MjAx") // store 201's own code: the amount is typed
        host.run("tap:vBtnNext")
        // Searches the history of screen snapshots rather than describe(), because the banner may
        // be gone by the time the run returns.
        assertTrue(host.screens.last { it.contains("Amount not valid") }.contains("BarcodePaymentActivity")) // a banner, gone after 3 s
        host.run("type:vTransactionAmount=15.000;tap:vBtnNext;tap:=Saldo Rp190.000;tap:vBtnPay;type:vPin=123456")
        // 190,000 minus the typed 15,000.
        assertEquals(175_000.0, host.backend.users.getValue("81234567890").balance, 0.001)
    }
}
