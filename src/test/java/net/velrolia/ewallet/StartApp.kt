package net.velrolia.ewallet

import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.locateDevice
import net.velrolia.ewallet.host.addContact
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start command (README): the stand-in backend with one user, then the launcher activity under
 * Robolectric; prints each screen as it appears and walks the steps given in -Dsteps.
 * Left out of the ordinary test run (pom.xml); run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val host = AppHost(echo = true)
        host.backend.addUser(DEMO_PHONE, "Demo User", DEMO_PASSWORD, DEMO_PIN, balance = 250_000.0)
        host.locateDevice()
        // a second member to send money to, and the phone book the contact pickers read
        host.backend.addUser(FRIEND_PHONE, "Siti Rahma", "rahasia456", "654321", balance = 100_000.0)
        host.backend.addUser("081311112222", "Budi Santoso", "rahasia789", "112233", balance = 50_000.0)
        host.addContact("Siti Rahma", "+62 812-9876-5432").addContact("Budi Santoso", "0813-1111-2222")
        println("[start] stand-in backend ${System.getProperty("ewallet.api.url")}; user $DEMO_PHONE, password $DEMO_PASSWORD, PIN $DEMO_PIN")
        try {
            host.launch(SPLASH)
            host.run(System.getProperty("steps", ""))
        } finally {
            host.close()
        }
    }

    companion object {
        const val SPLASH = "net.velrolia.ewallet.ui.SplashActivity"
        const val DEMO_PHONE = "081234567890"
        const val DEMO_PASSWORD = "rahasia123"
        const val DEMO_PIN = "123456"
        const val FRIEND_PHONE = "081298765432"
    }
}
