package net.velrolia.ewallet

import net.velrolia.ewallet.host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J1: the launcher's update gate, then onboarding on the first run, then the login screen. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun updateGateThenOnboardingThenLogin() {
        host.backend.appVersion = 119
        host.launch(StartApp.SPLASH)
        val update = RuntimeEnvironment.getApplication().getString(R.string.lbl_update_bayarind)
        assertTrue(host.describe(), host.describe().contains(update))

        host.tap("negative") // "later" on the optional update
        assertEquals("BoardingActivity2", host.current!!.javaClass.simpleName)

        host.tap("vBtnSkip")
        assertEquals("LoginActivity", host.current!!.javaClass.simpleName)
    }
}
