package net.velrolia.ewallet

import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.locateDevice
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
    }
}
