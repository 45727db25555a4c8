package net.velrolia.ewallet

import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.typeSms
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * J4: a registered number is refused; a new one gets an OTP (a wrong one refused), a PIN, the main screen
 * with the new name and zero balance; the new user logs out and back in with the password.
 */
@RunWith(RobolectricTestRunner::class)
class SignUpTest {

    private val host = AppHost()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = host.close()

    /** The alert banners the form shows go after five seconds: look through the screens shown. */
    private fun shown(text: String) = host.screens.any { it.contains(text) }

    @Test
    fun newNumberSignsUpWithOtpAndPinThenLogsInAgain() {
        host.backend.addUser(StartApp.DEMO_PHONE, "Demo User", StartApp.DEMO_PASSWORD, StartApp.DEMO_PIN)
        host.launch(StartApp.SPLASH).tap("vBtnSkip").tap("vRegister")
            .type("etPhoneNumber", StartApp.DEMO_PHONE.drop(1)).type("etFullName", "Budi Santoso")
            .type("etPassword", "Rahasia123").type("etRePassword", "Rahasia123")
            .tap("etGender").tapText("Male").tap("vCheckBox").tap("vBtnNext")
        assertTrue(host.describe(), shown(app.getString(R.string.lbl_phone_number_already_registered)))

        host.type("etPhoneNumber", "81299990001").tap("vBtnNext").type("vOtp", "000000")
        assertTrue(host.describe(), shown(app.getString(R.string.lbl_error_otp)))

        host.typeSms("vOtp").type("vPin", "246810").type("vPinConfirm", "246810").tap("btnNext").tap("vBtnNext")
        assertEquals("MainActivity", host.current!!.javaClass.simpleName)
        assertTrue(host.describe(), host.describe().contains("Rp0"))
        host.tapText("Akun")
        assertTrue(host.describe(), host.describe().contains("Budi Santoso"))

        host.tap("vLogout").tap("positive")
        host.type("vIPhone", "81299990001").type("vIPassword", "Rahasia123").tap("vBtnLogin")
        assertEquals("MainActivity", host.current!!.javaClass.simpleName)
    }
}
