/*
 * Pays by QR from the Scan screen, with pickQr feeding a code as if it were read from a gallery
 * picture. The first test chains three payments on one balance: a QRIS code with a tip, a store's
 * cashier code, then an attempt with a wrong PIN. The second test pays the same QRIS with
 * pay-later. Balances and store takings are read back from the fake backend after each step.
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

/** J18: a QRIS code and a store's cashier code lead to the amount, confirmation, PIN and success; the money moves. */
@RunWith(RobolectricTestRunner::class)
class QrPaymentTest {

    private val host = AppHost()
    /**
     * A getter, so store 201 is looked up in the backend's list again on every access.
     */
    private val store get() = host.backend.payments.stores.first { it.id == 201 }

    @After
    fun tearDown() = host.close()

    private fun scan(text: String) = host.run("tap:=Scan;tap:vBtnChoseImage").pickQr(text)

    /**
     * getValue throws if the backend has no user under this key.
     */
    private fun balance() = host.backend.users.getValue("81234567890").balance

    @Test
    fun qrisAndCashierCodesMoveTheMoneyAfterThePin() {
        host.loginDemo()
        scan(QRIS_TIP_10)
        assertEquals("QRQRISCashierActivity", host.current!!.javaClass.simpleName)
        host.run("type:vTransactionAmount=12345678901234567890") // twenty digits, past a Long
        // The whole value still shows, grouped by dots in threes.
        assertTrue(host.describe(), host.describe().contains("12.345.678.901.234.567.890  (vTransactionAmount)"))
        host.run("type:vTransactionAmount=25.000;tap:vPaymentMethod;tap:=Saldo Dompet")
        assertTrue(host.describe(), host.describe().contains("2.500  (vTipAmount)")) // 10% of the amount, as the code asks
        host.run("tap:vBtnNext;type:vPin=123456")
        assertTrue(host.describe(), host.describe().contains("Kedai Kopi Senja  (txvMerchant)"))
        // 25.000 plus the 2.500 tip comes to 27.500, leaving 222.500 of the 250.000.
        assertEquals(250_000.0 - 27_500.0, balance(), 0.001)
        // The store is credited the same 27.500, tip included.
        assertEquals(27_500.0, store.takings, 0.001)

        host.run("tap:btnOk")
        scan("https://wallet.example/table?r=C:000001:201")
        host.run("type:vTransactionAmount=40.000;tap:vBtnNext")
        assertEquals("ConfirmQrCashierActivity", host.current!!.javaClass.simpleName)
        assertTrue(host.describe(), host.describe().contains("Rp40.000"))
        host.run("tap:vBtnPay;tap:=Saldo Dompet;tap:btnPay;type:vPin=123456")
        // 222.500 less the 40.000 cashier payment.
        assertEquals(182_500.0, balance(), 0.001)
        assertEquals("QR_CASHIER", host.backend.users.getValue("81234567890").history.last().get("transactionType").asString)

        host.run("tap:btnOk")
        scan(ScanQrTest.QRIS_STATIC)
        host.run("type:vTransactionAmount=10.000;tap:vPaymentMethod;tap:=Saldo Dompet;tap:vBtnNext;type:vPin=654321")
        assertEquals(182_500.0, balance(), 0.001) // a wrong PIN moves nothing
    }

    @Test
    fun qrisPaidWithPayLaterDrawsOnTheLineNotTheWallet() {
        host.loginDemo()
        scan(QRIS_TIP_10)
        host.run("type:vTransactionAmount=25.000;tap:vPaymentMethod;tap:cardToktok;tap:vBtnNext;type:vPin=123456")
        assertTrue(host.describe(), host.describe().contains("Kedai Kopi Senja  (txvMerchant)"))
        // The wallet is untouched, yet the store takes the full 27.500: the pay-later line covers
        // both the amount and the tip.
        assertEquals(250_000.0, balance(), 0.001)
        assertEquals(27_500.0, store.takings, 0.001)
        assertEquals("TOK_TOK_PAY_LATER", host.backend.users.getValue("81234567890").history.last().get("paymentOptionName").asString)
    }

    companion object {
        /** A static QRIS of store 201 whose code asks a tip of 10% (tags 55 = 03, 57 = 10). */
        const val QRIS_TIP_10 = "00020101021126700018ID.CO.VELROLIA.WWW01189360080800000123450215ID20200812345010303UMI" +
            "5204581253033605502035702105802ID5916Kedai Kopi Senja6007Bandung61054011563042738"
    }
}
