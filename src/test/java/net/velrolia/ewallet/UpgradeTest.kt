package net.velrolia.ewallet

import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.loginDemo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J26: KTP photo, OCR answered with what the registry holds, the user completes and submits, then a selfie. */
@RunWith(RobolectricTestRunner::class)
class UpgradeTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun ocrFieldsAreCompletedAndTheUpgradeGoesToReview() {
        val user = host.loginDemo { status = "REGISTERED" }
        host.launch("net.velrolia.ewallet.ui.upgrade.UpgradeAccountNewActivity").run("wait:1000;tap:btnNext;wait:1000;tap:vKtp")
        // the camera opens by itself; the photo is cropped and read
        host.run("tap:btnCapture;tap:buttonDone;wait")
        val read = host.describe()
        assertTrue(read, read.contains("3171010134567890") && read.contains("DEMO USER") && read.contains("JL. MERDEKA NO. 10"))

        // RT/RW, village, district and expiry are not read from the card: submitting without them is refused
        host.run("tap:btnNext")
        assertFalse(host.describe(), host.describe().contains("SUBMIT"))
        host.run("type:txVrtRw=001/002;type:VDesa=GAMBIR;type:txvKecamatan=GAMBIR;type:vDtmExpired=SEUMUR HIDUP;tap:btnNext;tap:btnPositif")
        assertTrue(host.describe(), host.describe().contains("3171010134567890  (vKtpDeskripsi)"))

        host.run("tap:vPhotoSelfie;tap:btnCapture;tap:btnNext;tap:btnPositif;wait")
        assertEquals("ON_PROCCESS", user.status)
        assertEquals("DEMO USER", user.name)
        assertTrue(host.describe(), host.describe().contains("UPGRADE ACCOUNT IS IN PROGRESS"))
    }
}
