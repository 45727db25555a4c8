/*
 * Pays a prepaid Pulsa product and then a PLN postpaid bill from the wallet in one session,
 * checking the amounts shown, the balance and the saved favourite in between. Both payments come
 * out of the backend's single user, so the second balance and the history check build on the
 * first.
 */
package net.velrolia.ewallet

import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.loginDemo
import net.velrolia.ewallet.host.shows
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J16: bill payments from the home tab's "Tagihan" menu, paid from the wallet with the PIN. */
@RunWith(RobolectricTestRunner::class)
class PpobTest {

    private val host = AppHost()

    @Before
    fun login() {
        host.loginDemo()
    }

    @After
    fun tearDown() = host.close()

    @Test
    fun pulsaThenPlnPostpaidArePaidFromTheWalletAndListedInHistory() {
        host.run("tap:=Tagihan;tap:=Pulsa & Data;type:vPhoneNumber=081234567890;wait:2000;tap:=Telkomsel 10.000")
        host.shows("Telkomsel 10.000 ke 081234567890")
        host.shows("Rp11.000")
        host.run("tap:vBtnPay;type:vPin=123456;wait")
        // 250.000 less the 11.000 shown for the product.
        assertEquals(239_000.0, host.backend.users.values.single().balance, 0.0)
        host.run("tap:btnFavorite;wait")
        assertEquals("MainActivity", host.current!!.javaClass.simpleName)

        // the saved number is offered the next time
        host.run("tap:=Tagihan;tap:=Pulsa & Data;wait")
        host.shows("Pulsa Prabayar")   // the favourite row: its type and number
        host.back()

        host.run("tap:=Tagihan;tap:=Listrik PLN;type:vPhoneNumber=512345678901;tap:=Pascabayar;wait")
        host.shows("BUDI SANTOSO")
        host.run("tap:btnNext")
        host.shows("Rp152.500")
        host.run("tap:vBtnPay;type:vPin=123456;wait;tap:btnOk;wait")
        // 239.000 less the 152.500 PLN bill.
        host.shows("Rp86.500")
        val history = host.backend.users.values.single().history
        // Only PAYMENT_PPOB rows, in payment order; the amounts are negative because they left the
        // wallet.
        assertEquals(listOf(-11_000.0, -152_500.0), history.filter { it.get("transactionType").asString == "PAYMENT_PPOB" }.map { it.get("totalAmount").asDouble })
    }
}
