/*
 * Writes a pending page into the app's database, as the invoice deep link would leave it, then
 * logs in so that the main screen opens the invoice. The test then applies a promo, shows that a
 * short balance blocks the wallet method, restores the balance and pays after the PIN. It checks
 * the result on the backend's invoice status, balance and history.
 */
package net.velrolia.ewallet

import app.model.PendingPage
import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.loginDemo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J17: an invoice the backend holds opens from its link, a promo applies, the wallet pays it after the PIN. */
@RunWith(RobolectricTestRunner::class)
class InvoicePaymentTest {

    private val host = AppHost()
    /**
     * A getter, so each access looks the invoice up again; first throws if the backend holds no
     * invoice with that number.
     */
    private val invoice get() = host.backend.payments.invoices.values.first { it.merchantTransactionNumber == "INVKOPI01" }

    @After
    fun tearDown() = host.close()

    /** Logs in with the invoice link's page pending, as DeepLinkInvoiceActivity leaves it for MainActivity. */
    private fun openInvoiceFromItsLink() {
        // Written before login so that the main screen finds the pending page on start. Only the
        // number and the type are filled in.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).invoiceNoDao()
            .update(PendingPage("INVKOPI01", "", "", "", "DIRECT_INVOICE"))
        host.loginDemo()
        assertEquals("DetailInvoiceOrderActivity2", host.current!!.javaClass.simpleName)
        assertTrue(host.describe(), host.describe().contains("Rp125.000  (vTotal)"))
    }

    @Test
    fun aPromoAppliesAndTheWalletPaysTheRest() {
        openInvoiceFromItsLink()
        host.run("tap:vBtnPay")
        val ask = host.current!!.getString(R.string.lbl_please_select_payment_method)
        // Requires a whole line, trimmed, equal to the prompt, so the prompt text appearing inside
        // a longer line does not count.
        assertTrue(host.screens.any { screen -> screen.lines().any { it.trim() == ask } }) // a banner, beside the method's label
        host.run("tap:lytPromo;tap:vCheckPromo;tap:vBtnSave")
        assertTrue(host.describe(), host.describe().contains("Rp112.500  (vTotal)")) // 10% off Rp125.000

        // 100,000 is below the discounted 112,500, so choosing a method shows the
        // not-enough-balance message.
        host.backend.users.getValue("81234567890").balance = 100_000.0
        host.run("tap:vBtnPaymentMethod")
        assertTrue(host.describe(), host.describe().contains(host.current!!.getString(R.string.info_balance_not_enought)))
        host.backend.users.getValue("81234567890").balance = 250_000.0
        host.run("back;tap:vBtnPaymentMethod;tap:=Saldo Dompet;tap:vBtnPay")
        assertEquals("DetailInvoiceOrderActivity2", host.current!!.javaClass.simpleName)
        // The tap before this one, after choosing the method, only returns to the invoice screen,
        // as the assertion above checks; this tap starts the payment and asks for the PIN.
        host.run("tap:vBtnPay;type:vPin=123456")
        assertEquals("PAID", invoice.status)
        // 250,000 minus the discounted 112,500: the promo price is what gets charged.
        assertEquals(137_500.0, host.backend.users.getValue("81234567890").balance, 0.001)
        assertEquals("DIRECT_INVOICE", host.backend.users.getValue("81234567890").history.last().get("transactionType").asString)
    }
}
