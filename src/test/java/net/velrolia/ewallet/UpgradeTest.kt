package net.velrolia.ewallet

import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.shows
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J26: a new member (081377770002, whose KTP the registry holds) upgrades from Akun: KTP photo, the OCR form checked
 * and completed, a selfie, then the request in review; a member with no KTP record is asked to capture again.
 */
@RunWith(RobolectricTestRunner::class)
class UpgradeTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun newMemberUpgradesFromAkunAndTheRequestGoesToReview() {
        host.launch(StartApp.SPLASH).run("tap:vBtnSkip;tap:vRegister;type:etPhoneNumber=81377770002;type:etFullName=Rina Wulandari;" +
            "type:etPassword=Rahasia123;type:etRePassword=Rahasia123;tap:etGender;tap:=Female;tap:vCheckBox;tap:vBtnNext;" +
            "sms:vOtp;type:vPin=864201;type:vPinConfirm=864201;tap:btnNext;tap:vBtnNext")
        // the camera opens by itself; the photo is cropped and read
        host.run("tap:=Akun;tap:vUpgrade;tap:btnNext;tap:vKtp;tap:btnCapture;tap:buttonDone;wait")
        host.shows("3171010177770002  (vKtpNumber)")
        host.shows("RINA WULANDARI  (vNama)")

        // RT/RW, village, district and expiry are not read from the card: left without RT/RW, the form is refused
        host.run("type:VDesa=GAMBIR;type:txvKecamatan=GAMBIR;type:vDtmExpired=SEUMUR HIDUP;tap:btnNext")
        host.shows("RT/RW must be filled")
        assertFalse(host.describe(), host.describe().contains("SUBMIT"))
        host.run("type:txVrtRw=001/002;tap:btnNext;tap:btnPositif")
        host.shows("3171010177770002  (vKtpDeskripsi)")

        host.run("tap:vPhotoSelfie;tap:btnCapture;tap:btnNext;tap:btnPositif;wait")
        host.shows("UPGRADE ACCOUNT IS IN PROGRESS")
        host.run("tap:btnOk;tap:=Akun")
        assertFalse(host.describe(), host.describe().contains("Upgrade"))
        host.run("tap:=Profil")
        host.shows("On Process  (vUserStatus)")
    }

    @Test
    fun memberWithNoKtpRecordIsAskedToCaptureAgain() {
        host.backend.addUser(StartApp.FRIEND_PHONE, "Siti Rahma", "rahasia456", "654321").status = "REGISTERED"
        host.launch(StartApp.SPLASH).run("tap:vBtnSkip;type:vIPhone=${StartApp.FRIEND_PHONE};type:vIPassword=rahasia456;tap:vBtnLogin;" +
            "tap:=Akun;tap:vUpgrade;tap:btnNext;tap:vKtp;tap:btnCapture;tap:buttonDone;wait")
        host.shows("Failed to read identity, please capture again")
    }
}
