/*
 * Two tests share registerOnThePage, which opens the membership web page and drives it with web:
 * steps, first a form submit and then the page's success call on the script bridge. The first test
 * pays an event through the bridge's paymentEvent with the wallet and PIN, then tries a renewal
 * larger than what is left. The second adds a card straight to the backend and checks that
 * choosing it shows its number. The user returned by loginDemo is the backend's live object, so
 * its balance reflects each payment.
 */
package net.velrolia.ewallet

import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.loginDemo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J28: memberships from the backend, registration on the membership page, an event paid from the wallet, renewal refused when the balance is short. */
@RunWith(RobolectricTestRunner::class)
class MembershipTest {

    private val host = AppHost()
    /**
     * The membership id passed into the bridge calls; it is also the key of the backend's members
     * map.
     */
    private val w211 = "TUVSQ1lXMjExQ0xVQg=="

    @After
    fun tearDown() = host.close()

    private fun registerOnThePage() {
        // The one-second wait lets the page load before the tap.
        host.run("tap:=Membership;wait:1000")
        assertEquals("MembershipActivity", host.current!!.javaClass.simpleName)
        // The submit fills the name and nip fields, and the success call is made as the page
        // itself would make it.
        host.run("tap:=Daftar;web:submit:name=Budi Santoso&nip=W211-001;web:Bayarind.success();wait")
    }

    @Test
    fun registerThenPayAnEventFromTheWallet() {
        val user = host.loginDemo()
        registerOnThePage()
        assertTrue(host.describe(), host.describe().contains("Budi Santoso") && host.describe().contains("Aktif"))

        // Arguments in order: phone, membership id, store, amount 150000, phone again, event
        // number.
        host.run("tap:=Budi Santoso;web:Bayarind.paymentEvent('${StartApp.DEMO_PHONE}','$w211','STORE-W211',150000,'${StartApp.DEMO_PHONE}','EVT-W211-01')")
        assertTrue(host.describe(), host.describe().contains("Jambore W211 Bandung"))
        host.run("tap:selectPayment;tap:cardBayarind;tap:btnPay;tap:=Saldo Rp250.000;tap:vBtnPay;type:vPin=${StartApp.DEMO_PIN};wait")
        // 250,000 minus the 150,000 event leaves exactly 100,000.
        assertEquals(100_000.0, user.balance, 0.0)
        assertEquals("EVENT_MERCY", user.history.last().get("transactionType").asString)
        assertTrue(host.describe(), host.describe().contains("Event Membership W211"))

        // renewal: a second payment larger than what is left is refused before it is sent
        val member = host.backend.identity.members.getValue(w211).single()
        // Saved before the renewal so that it can be compared afterwards.
        val until = member["activeUntil"] as String
        host.launch(MEMBERSHIPS).run("wait:1000;tap:=Budi Santoso;web:Bayarind.renewal('${StartApp.DEMO_PHONE}','$w211','STORE-W211',250000,'${StartApp.DEMO_PHONE}')")
        assertTrue(host.describe(), host.describe().contains(until))
        // No PIN is typed here: the 250,000 renewal exceeds the 100,000 balance.
        host.run("tap:selectPayment;tap:cardBayarind;tap:btnPay;tap:=Saldo Rp100.000;tap:vBtnPay")
        assertEquals(100_000.0, user.balance, 0.0)
        // The refused renewal leaves the membership's end date unchanged.
        assertEquals(until, member["activeUntil"])
    }

    @Test
    fun aCardMissingFromTheBankListIsStillShownOnceChosen() {
        host.loginDemo()
        registerOnThePage()
        // The card is added to the backend directly after registration, without going through the
        // UI.
        host.backend.main.addCard(StartApp.DEMO_PHONE, "5264221234567890", "DEMO USER", "2029-08")
        host.run("tap:=Budi Santoso;web:Bayarind.paymentEvent('${StartApp.DEMO_PHONE}','$w211','STORE-W211',150000,'${StartApp.DEMO_PHONE}','EVT-W211-01')")
        host.run("tap:selectPayment;tap:=5264221234567890")
        assertTrue(host.describe(), host.describe().contains("5264221234567890  (numberCC)"))
    }

    companion object {
        const val MEMBERSHIPS = "net.velrolia.ewallet.ui.membership.MembershipActivity"
    }
}
