/*
 * Seeds a linked OneKlik account for the demo user in the fake backend, then tops up from the Top
 * Up menu twice: first below the minimum, then a valid amount. Balance and history are read from
 * the backend's user record.
 */
package net.velrolia.ewallet

import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.historyTypes
import net.velrolia.ewallet.host.loginDemo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J12: a OneKlik top-up from the linked BCA account; an amount under the minimum is refused by the server. */
@RunWith(RobolectricTestRunner::class)
class OneKlikTopUpTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun topUpThroughOneKlikRaisesTheBalanceByTheAmountEntered() {
        val me = host.loginDemo()
        // Keyed by the user's noHp; getOrPut keeps any entries already under that key and appends
        // this one.
        host.backend.main.oneKlik.getOrPut(me.noHp) { mutableListOf() } += mapOf("xcoId" to "XCO-1", "credentialNumber" to "4556-0000-1234", "maxLimit" to 5_000_000.0)
        host.run("tap:=Top Up;tap:=BCA OneKlik;type:txvAmount=5000;tap:btnTopUp2;wait")
        assertTrue(host.describe(), host.describe().contains("Minimal top up Rp10.000"))

        host.run("tap:btnOk;type:txvAmount=100000;tap:btnTopUp2;wait;tap:btnPay;wait:6000")
        assertTrue(host.describe(), host.describe().contains("Rp100.000"))
        // The 250.000 demo balance plus the 100.000 top-up; the refused 5.000 attempt added
        // nothing.
        assertEquals(350_000.0, me.balance, 0.0)
        assertEquals(listOf("TOPUP_ONE_KLIK"), me.historyTypes())
    }
}
