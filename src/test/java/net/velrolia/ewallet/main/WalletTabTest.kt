/*
 * Seeds the demo member's email, two saved cards and one OneKlik account in the backend during
 * login, then walks the Wallet tab's OneKlik and credit-card lists. Deleting a card goes through a
 * confirm dialog and the PIN, and is checked both on screen and in b.main.cards. Adding a card
 * first checks that a bad number is refused. A good number is then followed through
 * CCPaymentActivity and the bridge callback until the card is listed.
 */
package net.velrolia.ewallet.main

import app.model.response.ResPaymentCreditCard
import net.velrolia.ewallet.StartApp
import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.callBridge
import net.velrolia.ewallet.host.loginDemo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J11: saved cards and OneKlik accounts from the backend; a card is deleted after the PIN; a bad card number is refused. */
@RunWith(RobolectricTestRunner::class)
class WalletTabTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun cardsAreListedDeletedWithThePinAndABadNumberIsRefused() {
        val b = host.backend
        host.loginDemo(passFirstRun = true) {
            email = "demo@example.com"
            b.main.addCard(StartApp.DEMO_PHONE, "4111111111111111", "DEMO USER", "2029-08")
            b.main.addCard(StartApp.DEMO_PHONE, "5500000000000004", "DEMO USER", "2030-01")
            b.main.addOneKlik(StartApp.DEMO_PHONE, "1234567890120001", 2_000_000.0)
        }
        host.tapText("Wallet").tapText("OneKlik")
        // 0001 is the last four digits of the seeded OneKlik account, and 2.000.000 the amount
        // seeded with it.
        assertTrue(host.describe(), host.describe().contains("0001") && host.describe().contains("2.000.000"))

        host.tapText("Kartu Kredit")
        val cards = host.describe()
        // The second card's expiry, seeded as 2030-01, is shown as 01/30.
        assertTrue(cards, cards.contains("1111") && cards.contains("0004") && cards.contains("01/30"))

        host.tapText("Hapus").tap("btnPositif").type("vPin", StartApp.DEMO_PIN)
        assertEquals(1, b.main.cards.getValue(b.key(StartApp.DEMO_PHONE)).size)
        assertFalse(host.describe(), host.describe().contains("1111"))

        // This number differs from the one accepted below only in its last digit. The form stays
        // open with the error shown on errorCardNo.
        host.tapText("Tambah Kartu").type("vName", "DEMO USER").type("vNumber", "4111111111111112")
            .type("vMonth", "08").type("vYear", "29").type("vCvv", "123").tap("vBtnAdd")
        assertTrue(host.describe(), host.describe().contains("Invalid card number  (errorCardNo)"))

        // a valid number is registered; the bank's 3-D Secure page answers through the bridge, then the card is listed
        host.type("vNumber", "4111111111111111").tap("vBtnAdd")
        assertEquals("CCPaymentActivity", host.current!!.javaClass.simpleName)
        val card = host.current!!.intent.getSerializableExtra("data") as ResPaymentCreditCard.PGInsertPaymentRedirectData
        assertTrue("${card.cardToken}", card.cardToken.orEmpty().startsWith("TOKEN")) // the token the bank gave
        host.callBridge("""paymentResponse=["00","00","1","Success"]""")
        // Two cards: the one ending 0004, left after the deletion, plus the one just registered,
        // listed with its 08/29 expiry.
        assertEquals(2, b.main.cards.getValue(b.key(StartApp.DEMO_PHONE)).size)
        assertTrue(host.describe(), host.describe().contains("1111") && host.describe().contains("08/29"))
    }
}
