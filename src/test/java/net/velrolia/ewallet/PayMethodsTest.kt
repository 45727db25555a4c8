/*
 * Runs the payment options other than the wallet end to end against the fake backend, each test
 * logging in the demo user and driving screens with host.run scripts. The invoice tests store a
 * pending DIRECT_INVOICE page in the app database before login, and the taps right after login act
 * on that invoice. The QR test reaches a store's cashier through a picked code. Every test checks
 * that the wallet balance stays at 250.000 and reads the payment option name from the last history
 * entry.
 */
package net.velrolia.ewallet

import app.model.PendingPage
import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.loginDemo
import net.velrolia.ewallet.host.pickQr
import net.velrolia.ewallet.host.shown
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * J17's other methods: a saved card through the bank's 3-D Secure page, pay later at the cooperative's cashier and
 * for an invoice, and e-money, which waits until the provider says it is paid.
 */
@RunWith(RobolectricTestRunner::class)
class PayMethodsTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    /**
     * Simple class name of the foreground activity; throws if no activity is current.
     */
    private fun screen() = host.current!!.javaClass.simpleName

    @Test
    fun aSavedCardPaysTheInvoiceOnceTheBanksPageConfirms() {
        // Written before loginDemo so the invoice is waiting once the user is logged in.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).invoiceNoDao()
            .update(PendingPage("INVKOPI01", "", "", "", "DIRECT_INVOICE"))
        val me = host.loginDemo()
        host.backend.main.addCard(StartApp.DEMO_PHONE, "4111111111111111", "DEMO USER", "2029-08")
        host.run("tap:vBtnPaymentMethod;tap:=4111111111111111;tap:vBtnPay")
        assertTrue(host.describe(), host.describe().contains("4111111111111111  (vNoRek)"))
        host.run("tap:vBtnPay;type:vPin=123456;wait")
        assertEquals("CCPaymentActivity", screen())
        // Looked up by merchant number; its status is read from this same object before and after
        // the bank's page, so the change shows through.
        val invoice = host.backend.payments.invoices.values.first { it.merchantTransactionNumber == "INVKOPI01" }
        assertEquals("PENDING", invoice.status) // the bank asks the holder first

        // Confirms the bank's page; only then does the invoice turn PAID and the detail screen
        // open.
        host.run("cardpage")
        assertEquals("DetailInvoiceOrderActivity2", screen())
        assertEquals("PAID", invoice.status)
        assertTrue(host.describe(), host.describe().contains("PAID  (vState)"))
        assertEquals(250_000.0, me.balance, 0.001) // the card paid, not the wallet
        assertEquals("CREDIT_CARD", me.history.last().get("paymentOptionName").asString)
    }

    @Test
    fun payLaterAtTheCooperativeDrawsOnTheMembersLine() {
        val me = host.loginDemo()
        host.run("tap:=Scan;tap:vBtnChoseImage").pickQr("https://wallet.example/table?r=C:000001:541")
        host.run("type:vTransactionAmount=40.000;tap:vBtnNext;tap:vBtnPay")
        assertEquals("PaymentActivity2", screen())
        // The member's pay-later line starts at 500.000; the 40.000 paid below leaves 460.000.
        assertTrue(host.describe(), host.describe().contains("Rp500.000  (txvLimit)"))
        host.run("tap:tokTokKasbon;tap:btnPay;type:vPin=123456;wait:3000")
        assertTrue(host.describe(), host.describe().contains("Example PayLater"))
        assertEquals(250_000.0, me.balance, 0.001)
        assertEquals("TOK_TOK_PAY_LATER", me.history.last().get("paymentOptionName").asString)

        // the line is Rp460.000 now: Rp470.000 is refused
        host.run("tap:btnOk;tap:=Scan;tap:vBtnChoseImage").pickQr("https://wallet.example/table?r=C:000001:541")
        // 470.000 exceeds the remaining 460.000, so the payment is refused and history keeps its
        // single entry.
        host.run("type:vTransactionAmount=470.000;tap:vBtnNext;tap:vBtnPay;tap:tokTokKasbon;tap:btnPay;type:vPin=123456;wait")
        assertTrue(host.describe(), host.shown("Limit PayLater tidak cukup")) // an alert that hides itself
        assertEquals(1, me.history.size)
    }

    @Test
    fun payLaterPaysAnInvoiceFromTheMembersLine() {
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).invoiceNoDao()
            .update(PendingPage("INVKOPI01", "", "", "", "DIRECT_INVOICE"))
        val me = host.loginDemo()
        // cardToktok picks the pay-later line as the method for the seeded invoice.
        host.run("tap:vBtnPaymentMethod;tap:cardToktok;tap:vBtnPay;type:vPin=123456;wait")
        val invoice = host.backend.payments.invoices.values.first { it.merchantTransactionNumber == "INVKOPI01" }
        assertEquals("PAID", invoice.status)
        assertEquals(250_000.0, me.balance, 0.001) // the line paid, not the wallet
        assertEquals("TOK_TOK_PAY_LATER", me.history.last().get("paymentOptionName").asString)
    }

    @Test
    fun aBillPaidWithEmoneyIsPendingUntilTheProviderSaysItIsPaid() {
        val me = host.loginDemo()
        // A Pulsa product paid with ShopeePay e-money rather than the wallet.
        host.run("tap:=Tagihan;tap:=Pulsa & Data;type:vPhoneNumber=081234567890;wait:2000;tap:=Telkomsel 10.000")
        host.run("tap:=ShopeePay;tap:vBtnPay;type:vPin=123456;wait")
        assertEquals("PendingEmoneyActivity", screen())
        assertTrue(host.describe(), host.describe().contains("Payment Pending"))
        assertEquals(250_000.0, me.balance, 0.001) // the wallet is not touched
        assertTrue(me.history.isEmpty())

        // After the browse step, Refresh reads the status again; the history gains its one entry
        // only now, as the empty check above shows.
        host.run("browse;tap:btnRefresh;wait")
        assertTrue(host.describe(), host.describe().contains("Payment Success"))
        assertEquals("SHOPEE_PAY", me.history.single().get("paymentOptionName").asString)
    }
}
