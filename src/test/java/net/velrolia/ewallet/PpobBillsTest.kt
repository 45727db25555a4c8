/*
 * Pays the bills whose screens run their own inquiry (PBB, property and postpaid phone) from the
 * demo wallet, and checks the cable TV inquiry and the Prezent voucher list. payAndRefresh holds
 * the shared end of a payment: PIN, the On Progress status, a clock jump on the main looper so
 * Refresh can be tapped, and the success screen's exit button. The first test pays its bills in
 * order from one balance, so each balance assertion depends on every payment before it.
 */
package net.velrolia.ewallet

import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.loginDemo
import net.velrolia.ewallet.host.shows
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** J16: the bills whose screens take their own inquiry (PBB, property, postpaid phone), and Prezent's voucher list. */
@RunWith(RobolectricTestRunner::class)
class PpobBillsTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    /** Pays the open payment dialog with the PIN; the status dialog's Refresh opens after its 20 seconds. */
    private fun payAndRefresh(then: String = "btnClose") {
        host.run("tap:vBtnPay;type:vPin=123456;wait")
        host.shows("On Progress")
        // Advances the main looper's clock one second past the 20 seconds the status dialog waits;
        // before then its Refresh is not open.
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS)
        host.run("tap:btnRefresh;wait")
        host.shows("Transaksi Berhasil")
        host.run("tap:$then;wait")
    }

    @Test
    fun pbbPropertyAndPostpaidPhoneArePaidFromTheirOwnInquiries() {
        val me = host.loginDemo()
        // A tax number the backend does not know is refused first; only the second, differing in
        // its last two digits, returns a bill.
        host.run("tap:=Tagihan;tap:=PBB;tap:vChooseCity;wait;tap:=DKI Jakarta;type:vTaxNumber=317101000200300499;tap:btnNext;wait")
        host.shows("Nomor pelanggan tidak ditemukan")
        host.run("tap:vBtnCancel;type:vTaxNumber=317101000200300400;tap:btnNext;wait")
        host.shows("HARYANTO")
        host.shows("Rp97.500")
        // the phone turns: the bill page, whose bill is not saved, closes; the city picked again, the bill is asked again
        host.run("rotate")
        assertFalse(host.describe(), host.describe().contains("HARYANTO"))
        host.run("tap:vChooseCity;wait;tap:=DKI Jakarta;tap:btnNext;wait")
        host.shows("HARYANTO")
        host.run("tap:btnNext;wait")
        payAndRefresh(then = "btnFavoriteStatus")
        // 250.000 less the PBB bill of 97.500.
        assertEquals(152_500.0, me.balance, 0.0)
        // the saved tax number is offered again; the bill, paid, is not billed twice
        host.run("tap:=Tagihan;tap:=PBB;wait;tap:=317101000200300400;tap:btnNext;wait")
        // The same number, already paid, gets this answer instead of a second bill.
        host.shows("TAGIHAN SUDAH TERBAYAR")
        host.back()

        host.run("tap:=Tagihan;tap:=Properti;tap:vChooseProperty;wait;tap:=Summarecon Serpong;type:txvCustNo=SM0067890;tap:btnNext;wait")
        host.shows("RUDI HARTONO")
        host.shows("Rp50.500")
        host.run("tap:btnNext;wait")
        payAndRefresh()

        host.run("tap:=Tagihan;tap:=Pascabayar;type:vPhoneNumber=081587654321;wait:2000")
        host.shows("DEDI KURNIAWAN")
        host.run("tap:btnNext;wait;tap:vBtnPay;type:vPin=123456;wait")
        host.shows("Payment successful")
        // What is left of 152.500 after the property and postpaid phone payments.
        assertEquals(4_500.0, me.balance, 0.0)
        host.run("tap:btnOk;wait;tap:=Riwayat;wait")
        listOf("PPOB PBB", "PPOB RESIDENTIAL", "PPOB INDOSAT PASCABAYAR").forEach { host.shows(it) }
    }

    @Test
    fun cableTvBillGoesWhenTheCustomerNumberIsCutToFiveDigits() {
        host.loginDemo()
        host.run("tap:=Tagihan;tap:=TV Kabel;wait;tap:vProvider;wait;tap:=INDOVISION;wait;type:vCustomerId=401234567890;wait")
        host.shows("BAMBANG SUSILO")
        // Cut to five digits, the number no longer names the customer, so the earlier inquiry
        // result disappears.
        host.run("type:vCustomerId=40123;wait")
        assertFalse(host.describe(), host.describe().contains("BAMBANG SUSILO"))
    }

    @Test
    fun prezentListsTheVouchersOnOfferAndAPickClosesIt() {
        host.loginDemo()
        host.run("tap:=Tagihan;tap:=Prezent;wait")
        // One Pilih button per voucher the backend offers, which ties the shown list to
        // backend.ppob.campaignVouchers.
        assertEquals(host.backend.ppob.campaignVouchers.size, host.describe().lines().count { it.trim() == "Pilih" })
        host.run("tap:=Pilih;wait")
        assertTrue(host.describe(), host.describe().lines().none { it.trim() == "Pilih" })
    }
}
