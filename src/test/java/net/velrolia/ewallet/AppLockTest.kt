package net.velrolia.ewallet

import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.loginDemo
import net.velrolia.ewallet.host.background
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * J6: a minute in the background leaves the app open; past the lock time PinDialog2 asks for the PIN (a wrong
 * one refused, the right one back to the same screen).
 */
@RunWith(RobolectricTestRunner::class)
class AppLockTest {

    private val host = AppHost()
    private val wrongPin = RuntimeEnvironment.getApplication().getString(R.string.info_invalid_pin)

    @Before
    fun login() {
        host.loginDemo()
    }

    @After
    fun tearDown() = host.close()

    @Test
    fun pastTheLockTimeThePinIsAskedAndTheRightOneReturns() {
        val main = host.current!!
        host.background(60_000)
        assertFalse(host.describe(), host.describe().contains("-- dialog"))

        host.background(301_000).type("vPin", "111111")
        assertTrue(host.describe(), host.describe().contains(wrongPin))

        host.type("vPin", StartApp.DEMO_PIN)
        assertFalse(host.describe(), host.describe().contains("-- dialog"))
        assertEquals(main, host.current)
    }
}
