package net.velrolia.ewallet

import android.content.Intent
import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.loginDemo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J27: a KTP (read by OCR) and a BPJS health card (typed) are saved with their photos, listed, counted, shared and one deleted. */
@RunWith(RobolectricTestRunner::class)
class IdCardWalletTest {

    private val host = AppHost()
    private val cards get() = host.backend.identity.cards["81234567890"].orEmpty().map { it.get("tipeId").asString }

    @After
    fun tearDown() = host.close()

    @Test
    fun twoCardsAreSavedListedCountedSharedAndOneDeleted() {
        host.loginDemo()
        // the camera's picture is cropped, then the OCR fills what the registry holds; the rest is typed
        host.run("tap:=Akun;tap:=Kartu ID Saya;tap:addNewKtp;tap:btnCapture;tap:buttonDone;wait")
        assertTrue(host.describe(), host.describe().contains("3171010134567890") && host.describe().contains("DEMO USER"))
        host.run("type:txvPlb=JAKARTA;type:txVrtRw=001/002;type:txvVillage=GAMBIR;type:txvSubDistric=GAMBIR;" +
            "type:txvExpiredDate=SEUMUR HIDUP;tap:txvGender;tap:vMale;tap:btnNext;tap:=Selesai")
        assertEquals(listOf("ektp"), cards)

        // a BPJS card number of 12 digits is refused by the form
        host.run("tap:addNewBpjsKesehatan;tap:btnCapture;tap:buttonDone;type:txvCardNumber=000123456789;tap:btnNext")
        assertTrue(host.describe(), host.describe().contains("Nomor kartu BPJS Kesehatan tidak valid"))
        host.run("type:txvCardNumber=0001234567890;type:txvName=Demo User;type:txvNik=3171010134567890;type:txvDob=17-08-1990;" +
            "type:txvFaskes1=PUSKESMAS GAMBIR;type:txvKelasRawat=KELAS 1;tap:btnNext;tap:=Selesai")
        assertEquals(listOf("ektp", "bpjs_kesehatan"), cards)
        val listed = host.describe()
        assertTrue(listed, listed.contains("3171010134567890") && listed.contains("0001234567890"))

        // share: the card's photo, fetched from the backend, goes to the system's share sheet as an image
        host.run("tap:=Bagikan;tap:btnPositif;wait")
        val send = host.outside.last { it.action == Intent.ACTION_CHOOSER }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "image/*", send.action to send.type)
        assertEquals("net.velrolia.ewallet.fileprovider", send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.authority)

        // delete, confirmed: the KTP goes, the BPJS card stays listed and counted on the Akun tab
        host.run("tap:=Hapus;tap:btnPositif;tap:=Selesai")
        assertEquals(listOf("bpjs_kesehatan"), cards)
        assertFalse(host.describe(), host.describe().contains("3171010134567890"))
        host.run("back;tap:=Beranda;tap:=Akun")
        assertTrue(host.describe(), host.describe().contains("1  (countMyId)"))
    }
}
