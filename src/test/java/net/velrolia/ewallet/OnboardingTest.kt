/*
 * Drives the app from a splash start through the onboarding pager, then starts from splash again
 * on the same AppHost, asserting on the foreground activity's simple class name after each step.
 * Because the host is shared, the second start sees whatever the first run stored.
 */
package net.velrolia.ewallet

import net.velrolia.ewallet.host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J2: Next pages through every onboarding page to login; the first-run flag sends the next start to login. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun nextThroughEveryPageThenLoginAndTheNextStartSkipsOnboarding() {
        host.launch(StartApp.SPLASH)
        assertEquals("BoardingActivity2", host.current!!.javaClass.simpleName)

        // Two taps reach the third page; the pager stays inside one activity, so the class check
        // below still names BoardingActivity2.
        host.tap("vBtnNext").tap("vBtnNext")
        val last = RuntimeEnvironment.getApplication().getString(R.string.lbl_boarding_title_3)
        assertTrue(host.describe(), host.describe().contains(last))
        assertEquals("BoardingActivity2", host.current!!.javaClass.simpleName)

        host.tap("vBtnNext")
        assertEquals("LoginActivity", host.current!!.javaClass.simpleName)

        host.launch(StartApp.SPLASH)
        assertEquals("LoginActivity", host.current!!.javaClass.simpleName)
    }
}
