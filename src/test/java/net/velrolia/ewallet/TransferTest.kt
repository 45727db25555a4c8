/*
 * Sends money from the demo user to a second backend user picked from the phone book, after two
 * refusals from the server. The first refusal is for an unregistered number, the second for an
 * amount above the balance. Both users' balances and histories are read from the backend objects
 * that loginDemo and addUser return.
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

/** J13: transfer to a member picked from the phone book; an unknown number and too much are refused. */
@RunWith(RobolectricTestRunner::class)
class TransferTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun transferToAContactAfterTheServerRefusesAnUnknownNumberAndTooMuch() {
        val me = host.loginDemo()
        val friend = host.backend.addUser("081298765432", "Siti Rahma", "rahasia456", "654321", 100_000.0)
        host.addContact("Siti Rahma", "+62 812-9876-5432")
        // 089900001111 is never added to the backend, so the server refuses it as unregistered.
        host.run("tap:=Transfer;type:vPhoneNumber=089900001111;type:vAmount=20000;tap:vBtnTransfer;wait")
        assertTrue(host.describe(), host.shown("Nomor HP belum terdaftar"))

        // 300,000 is more than the demo user's 250,000, and the refusal comes only after the
        // confirm tap and the PIN. The contact is saved as "+62 812-9876-5432", and the check
        // below expects it to reach the confirm screen as 081298765432.
        host.run("pick:vPhoneNumber=Siti Rahma;type:vAmount=300000;tap:vBtnTransfer;wait;tap:vBtnTransfer;type:vPin=123456;wait")
        assertTrue(host.describe(), host.shown("Saldo tidak cukup"))

        host.run("type:vAmount=50000;tap:vBtnTransfer;wait")
        assertTrue(host.describe(), host.describe().contains("081298765432  (vNoHp)"))
        host.run("tap:vBtnTransfer;type:vPin=123456;wait")
        assertTrue(host.describe(), host.describe().contains("Transfer ke 081298765432 sebesar Rp50.000 berhasil"))
        // 250,000 minus 50,000 and 100,000 plus 50,000. Each user has a single TRANSFER_BALANCE
        // entry, so neither refused attempt left history.
        assertEquals(200_000.0, me.balance, 0.0)
        assertEquals(150_000.0, friend.balance, 0.0)
        assertEquals(listOf("TRANSFER_BALANCE"), me.historyTypes())
        assertEquals(listOf("TRANSFER_BALANCE"), friend.historyTypes())
    }
}
