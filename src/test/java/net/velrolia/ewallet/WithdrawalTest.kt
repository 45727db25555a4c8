/*
 * Checks three cases on the withdrawal screen as the demo user. The first withdraws to a newly
 * added bank account and then deletes that account. The second types an amount too large for a
 * Long, and the third uses a rejected member. The first case reads the backend objects loginDemo
 * returns after each step, so its order matters: the account must exist before it can be chosen
 * and deleted.
 */
package net.velrolia.ewallet

import android.widget.EditText
import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.historyTypes
import net.velrolia.ewallet.host.loginDemo
import net.velrolia.ewallet.host.shown
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J14: add a bank account, withdraw to it with the PIN (under the minimum is refused), then delete it. */
@RunWith(RobolectricTestRunner::class)
class WithdrawalTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun withdrawToANewBankAccountThenDeleteIt() {
        val me = host.loginDemo()
        host.run("tap:=Penarikan;type:vAmount=5000;tap:vBtnProcess")
        assertTrue(host.describe(), host.shown("Minimal penarikan dana Rp10.000"))

        // There is no bank account yet, so the add-bank form is filled in, and saving it needs the
        // PIN.
        host.run("type:vAmount=50000;tap:vBtnProcess;wait;tap:vBtnAddBank;type:vIAccountNo=1234567890;" +
            "type:vIAccountName=Demo Satu;tap:vBtnSave;type:vPin=123456;wait")
        assertEquals("BANK BCA", me.banks.single()["namaBank"])
        host.run("tap:=Demo Satu;type:vPin=123456;wait")
        assertTrue(host.describe(), host.describe().contains("(btnOk)"))
        // 250,000 minus 50,000. The withdrawal stays REGISTERED in the backend and is the only
        // history entry.
        assertEquals(200_000.0, me.balance, 0.0)
        assertEquals("REGISTERED", me.withdrawals.single()["status"])
        assertEquals(listOf("WITHDRAWAL"), me.historyTypes())

        host.run("back;tap:=Akun;tap:vSavingAccount;wait")
        assertTrue(host.describe(), host.describe().contains("1234567890"))
        host.run("tap:=Hapus;tap:positive;type:vPin=123456;wait")
        assertTrue(me.banks.isEmpty())
    }

    @Test
    fun anAmountPastTheLongRangeIsCappedInsteadOfCrashing() {
        host.loginDemo()
        host.run("tap:=Penarikan;type:vAmount=12345678901234567890")
        // The typed 20-digit number is beyond Long.MAX_VALUE, so the field shows that maximum with
        // dots between thousands.
        assertEquals("Rp9.223.372.036.854.775.807", (host.view("vAmount") as EditText).text.toString())
    }

    @Test
    fun aRejectedMemberGetsNoProcessButton() {
        // The block sets the user's backend status to REJECTED. view("vNoPerm") fails unless that
        // view is shown, and the process button must be absent.
        host.loginDemo { status = "REJECTED" }
        host.run("tap:=Penarikan")
        host.view("vNoPerm")
        assertFalse(host.describe(), host.describe().contains("(vBtnProcess)"))
    }
}
