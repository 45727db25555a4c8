/*
 * Changes the PIN, the password and the fingerprint switches from the Akun settings, then checks
 * their effect on the lock and on login. The lock is brought up with host.background(301_000), and
 * an open lock shows in describe() as a dialog. The refusal test compares the backend user's
 * stored hashes before and after, so a refused change must leave both as they were.
 */
package net.velrolia.ewallet

import android.widget.Switch
import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.background
import net.velrolia.ewallet.host.loginDemo
import net.velrolia.ewallet.host.shown
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * J25: from the Akun tab's settings, a changed PIN is the one the lock asks for and a changed password the one
 * the next login takes; the fingerprint switches keep what the fingerprint dialog set.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private val host = AppHost()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = host.close()

    private fun screen() = host.current!!.javaClass.simpleName

    /**
     * Reads a Switch's checked state; the cast fails if the id names another kind of view.
     */
    private fun switch(idName: String) = (host.view(idName) as Switch).isChecked

    @Test
    fun changedPinUnlocksAndChangedPasswordLogsIn() {
        host.loginDemo()
        host.run("tap:=Akun;tap:=Pengaturan;tap:=Ubah PIN;type:vOldPin=123456;type:vPin=192837;type:vPinConfirm=192837")
            .run("tap:vBtnSave;sms:vOtp;tap:positive")
        host.background(301_000).type("vPin", StartApp.DEMO_PIN)
        // The old demo PIN no longer unlocks.
        assertTrue(host.describe(), host.describe().contains(app.getString(R.string.info_invalid_pin)))
        host.type("vPin", "192837")
        // No dialog left means the new PIN opened the lock, which returns to the settings screen.
        assertFalse(host.describe(), host.describe().contains("-- dialog"))
        assertEquals("SettingActivity", screen())

        host.run("tap:=Ubah Password;type:vIOldPassword=rahasia123;type:vINewPassword=Rahasia456")
            .run("type:vIReNewPassword=Rahasia456;tap:vBtnSave;tap:positive;back;tap:vLogout;tap:positive")
        host.run("type:vIPhone=81234567890;type:vIPassword=rahasia123;tap:vBtnLogin")
        // The old password no longer logs in; positive dismisses the error before the new password
        // is tried.
        assertEquals("LoginActivity", screen())
        host.run("tap:positive;type:vIPassword=Rahasia456;tap:vBtnLogin")
        assertEquals("MainActivity", screen())
    }

    @Test
    fun wrongOldPinAndWrongOldPasswordAreRefused() {
        val me = host.loginDemo()
        val pin = me.pinHash
        host.run("tap:=Akun;tap:=Pengaturan;tap:=Ubah PIN;type:vOldPin=111111;type:vPin=192837;type:vPinConfirm=192837")
            .run("tap:vBtnSave")
        assertTrue(host.describe(), host.shown(app.getString(R.string.info_invalid_old_pin)))
        // The change is refused before anything is stored: the backend's PIN hash is still the one
        // captured at login.
        assertEquals(pin, me.pinHash)

        val password = me.passwordHash
        host.run("back;tap:=Ubah Password;type:vIOldPassword=salah1234;type:vINewPassword=Rahasia456")
            .run("type:vIReNewPassword=Rahasia456;tap:vBtnSave")
        assertTrue(host.describe(), host.shown("Kata sandi lama salah"))
        assertEquals(password, me.passwordHash)
    }

    @Test
    fun fingerprintSwitchesTurnOnAndOffAndTheFingerUnlocks() {
        host.loginDemo()
        host.run("tap:=Akun;tap:=Pengaturan;tap:vSwitchFpPin;type:vOldPin=111111")
        assertTrue(host.describe(), host.describe().contains(app.getString(R.string.info_invalid_pin)))
        host.type("vOldPin", StartApp.DEMO_PIN)
        // The switch turns on only after the correct PIN is entered.
        assertTrue(host.describe(), switch("vSwitchFpPin"))

        // the lock takes the finger: the PIN it decrypts is checked by the backend
        host.background(301_000).run("wait")
        // Nothing was typed, so the closed dialog comes from the fingerprint path alone.
        assertFalse(host.describe(), host.describe().contains("-- dialog"))

        host.tap("vSwitchFpPin")
        assertFalse(host.describe(), switch("vSwitchFpPin"))

        host.run("tap:vSwitchFpPassword;type:vIPassword=rahasia123;tap:vBtnCheckPassword")
        // The password switch turns on only after the account password has been checked.
        assertTrue(host.describe(), switch("vSwitchFpPassword"))
    }
}
