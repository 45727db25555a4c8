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

/** J16's rules: unknown and empty customer numbers, and a bill above the balance, are refused */
@RunWith(RobolectricTestRunner::class)
class PpobRefusalTest {

    private val host = AppHost()

    @Before
    fun login() {
        host.loginDemo()
    }

    @After
    fun tearDown() = host.close()

    @Test
    fun unknownAndEmptyNumbersAndABillAboveTheBalanceAreRefused() {
        host.run("tap:=Tagihan;tap:=Listrik PLN;type:vPhoneNumber=512345678999;tap:=Pascabayar;wait")
        host.shows("Nomor pelanggan tidak ditemukan")
        host.back()
        host.run("tap:=Tagihan;tap:=BPJS;tap:vChoose")
        host.shows("Customer ID is not valid")

        host.back()
        host.back()

        // a bill above the balance: Pay stays off and the balance is kept
        host.backend.users.values.single().balance = 50_000.0
        host.run("tap:=Tagihan;tap:=Listrik PLN;type:vPhoneNumber=512345678902;tap:=Pascabayar;wait")
        host.shows("Rp305.000")   // two open months: 300.000 and the fee 5.000
        host.run("tap:btnNext;tap:vBtnPay")
        host.shows("Your balance is not enough")
        assertEquals(50_000.0, host.backend.users.values.single().balance, 0.0)
    }
}
