/*
 * Pays into the virtual account the top-up screen shows, using the host's va step. It checks the
 * demo user's backend balance after each payment.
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

/** J12: a bank pays into the virtual account the top-up screen shows; under the minimum it is refused. */
@RunWith(RobolectricTestRunner::class)
class TopUpTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun topUpThroughTheVirtualAccountShownRaisesTheBalance() {
        val me = host.loginDemo()
        host.run("tap:=Top Up")
        // The account shown is 8469 followed by the demo phone number, and the va steps below pay
        // into that number.
        assertTrue(host.describe(), host.describe().contains("8469 081234567890"))
        host.run("va:8469081234567890=5000")
        // The 5,000 payment is refused, so the starting 250,000 is unchanged. 75,000 then makes it
        // 325,000 and is the only history entry.
        assertEquals(250_000.0, me.balance, 0.0)
        host.run("va:8469081234567890=75000")
        assertEquals(325_000.0, me.balance, 0.0)
        assertEquals(listOf("TOPUP_TRANSFER_BANK"), me.historyTypes())
    }
}
