/*
 * Logs in the demo user, adds two more backend users and saves one of them as a phone contact. It
 * then drives the split-bill screen with step strings. An add with an empty total must first be
 * refused. The total is then set to 90,000, and one member is added from contacts and one by typed
 * number.
 */
package net.velrolia.ewallet

import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.addContact
import net.velrolia.ewallet.host.historyTypes
import net.velrolia.ewallet.host.loginDemo
import net.velrolia.ewallet.host.shown
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J15: split bill shares the total equally among two members added from contacts and by number. */
@RunWith(RobolectricTestRunner::class)
class SplitBillTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun splitBillSharesTheTotalAmongTheMembersAdded() {
        host.loginDemo()
        host.backend.addUser("081298765432", "Siti Rahma", "rahasia456", "654321", 100_000.0)
        host.backend.addUser("081311112222", "Budi Santoso", "rahasia789", "112233", 50_000.0)
        host.addContact("Siti Rahma", "+62 812-9876-5432")
        // "type:vTotal=" sets the total field to an empty string, so tapping add-contact must
        // bring up the minimum-bill message.
        host.run("tap:=Split Bill;tap:=Bagi rata;type:vTotal=;tap:vBtnAddContact")
        assertTrue(host.describe(), host.shown("Minimal tagihan adalah"))

        host.run("type:vTotal=90000;tap:vBtnAddContact;tap:=Kontak;tap:=Siti Rahma;wait")
        host.run("tap:vBtnAddContact;tap:=Masukkan Nomor;type:vNumber=081311112222;tap:btn_save;wait")
        val screen = host.describe()
        assertTrue(screen, screen.contains("Siti Rahma") && screen.contains("Budi Santoso"))
        // 90,000 shared equally by the two members is 45,000 each. The regex counts splitValueEdt
        // fields showing exactly 45000 and expects two.
        assertEquals(screen, 2, Regex("45000  \\(splitValueEdt\\)").findAll(screen).count())
    }
}
