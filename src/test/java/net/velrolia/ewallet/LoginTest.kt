/*
 * Seeds the backend with the demo user and a 250,000 balance, then logs in from the splash screen
 * past onboarding. A wrong password keeps LoginActivity open with the server's error. Dismissing
 * that dialog and typing the right password reaches MainActivity, which shows the balance.
 */
package net.velrolia.ewallet

import net.velrolia.ewallet.host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J3: a wrong password shows the server's error; the right one reaches the main screen. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun wrongPasswordIsRefusedThenTheRightOneReachesMain() {
        host.backend.addUser(StartApp.DEMO_PHONE, "Demo User", StartApp.DEMO_PASSWORD, StartApp.DEMO_PIN, 250_000.0)
        host.launch(StartApp.SPLASH).tap("vBtnSkip")
            .type("vIPhone", StartApp.DEMO_PHONE).type("vIPassword", "salah999").tap("vBtnLogin")
        assertEquals("LoginActivity", host.current!!.javaClass.simpleName)
        assertTrue(host.describe(), host.describe().contains("Nomor HP atau kata sandi salah"))

        // Only the password is retyped; the phone field keeps the number typed before the error.
        host.tap("positive").type("vIPassword", StartApp.DEMO_PASSWORD).tap("vBtnLogin")
        assertEquals("MainActivity", host.current!!.javaClass.simpleName)
        // The 250,000 balance is shown with dot grouping and the Rp prefix.
        assertTrue(host.describe(), host.describe().contains("Rp250.000"))
    }
}
