/*
 * Seeds the backend with the demo user and goes from the splash screen, past onboarding, into
 * lost-password. There it enters the phone number, a new password twice and the OTP from the
 * simulated SMS. It then proves at login that the reset changed the password held in host.backend:
 * the old password is refused and the new one is accepted.
 */
package net.velrolia.ewallet

import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.typeSms
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J5: phone, new password, OTP, success; then the old password fails at login and the new one works. */
@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun newPasswordReplacesTheOldOneAfterTheOtp() {
        host.backend.addUser(StartApp.DEMO_PHONE, "Demo User", StartApp.DEMO_PASSWORD, StartApp.DEMO_PIN)
        // The phone field gets the number without its first character, both here and at the login
        // below.
        host.launch(StartApp.SPLASH).tap("vBtnSkip").tap("vBtnLostPassword")
            .type("vIPhone", StartApp.DEMO_PHONE.drop(1)).tap("vBtnNext")
            .type("vIPassword", "Baru12345").type("vIRePassword", "Baru12345").tap("vBtnNext")
            .typeSms("vOtp").tap("vBtnLogin")
        assertEquals("LoginActivity", host.current!!.javaClass.simpleName)

        host.type("vIPhone", StartApp.DEMO_PHONE.drop(1)).type("vIPassword", StartApp.DEMO_PASSWORD).tap("vBtnLogin")
        assertTrue(host.describe(), host.describe().contains("Nomor HP atau kata sandi salah"))

        // "positive" dismisses the error dialog; the phone number already typed stays in place for
        // the retry.
        host.tap("positive").type("vIPassword", "Baru12345").tap("vBtnLogin")
        assertEquals("MainActivity", host.current!!.javaClass.simpleName)
    }
}
