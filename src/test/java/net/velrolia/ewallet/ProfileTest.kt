package net.velrolia.ewallet

import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.loginDemo
import net.velrolia.ewallet.host.shows
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J24: the profile shows the backend's details; a wrong email is refused; an edit is kept after a restart; a new photo is uploaded. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun editIsSavedAndShownAfterARestart() {
        val user = host.loginDemo()
        host.launch(PROFILE).settle(1000)
        assertTrue(host.describe(), host.describe().contains("+6281234567890") && host.describe().contains("Upgraded"))

        // a wrong email is refused before anything is sent
        host.run("type:vIEmail=budi@;type:vIAddress=Jl. Melati 5;type:vICity=Bandung;tap:vFemale;tap:vBtnSave")
        assertTrue(host.describe(), host.describe().contains("Format email salah"))
        assertEquals(null, user.email)
        host.run("type:vIEmail=budi@example.com;tap:vBtnSave")
        assertEquals("budi@example.com", user.email)
        assertEquals("F", user.gender)

        host.back().launch(PROFILE).settle(1000)
        val shown = host.describe()
        assertTrue(shown, shown.contains("budi@example.com") && shown.contains("Jl. Melati 5") && shown.contains("Bandung"))

        // a new photo from the gallery is cropped and uploaded as the avatar
        host.run("tap:vAvatar;photo:gallery;tap:buttonDone").settle(3000)
        assertTrue(host.backend.identity.photos.keys.toString(), host.backend.identity.photos.containsKey("${user.noHp}/AVATAR"))
    }

    @Test
    fun aRejectedUpgradeIsShownAsRejected() {
        host.loginDemo { status = "REJECTED" }
        host.launch(PROFILE).settle(1000)
        host.shows("Reject  (vUserStatus)")
    }

    companion object {
        const val PROFILE = "net.velrolia.ewallet.ui.more.ProfileActivity"
    }
}
