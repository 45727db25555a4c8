/*
 * Runs one Robolectric test through a single AppHost, closed after each test: the demo member logs
 * in past the first-run screens, and the account tab's summary and the photos the backend served
 * are checked. Each entry is then opened and left with back, the language switch is toggled both
 * ways, and the member logs out.
 */
package net.velrolia.ewallet.main

import android.content.Intent
import app.core.SessionManager
import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.loginDemo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

/** J10: the account tab's summary and images, its entries, the language switch, the call centre and logout. */
@RunWith(RobolectricTestRunner::class)
class AccountTabTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun accountTabShowsTheProfileOpensItsEntriesSwitchesLanguageAndLogsOut() {
        val user = host.loginDemo(passFirstRun = true)
        host.tapText("Akun")
        val account = host.describe()
        assertTrue(account, account.contains("Demo User") && account.contains("Rp250.000") && account.contains("0  (countMyId)"))
        // Lets pending work finish, so the tab's image requests have reached the backend before
        // servedPhotos is read.
        host.settle()
        assertTrue(host.backend.main.servedPhotos.toString(), host.backend.main.servedPhotos.containsAll(listOf("AVATAR", "QR_WALLET")))

        host.tapText("QR Saya")
        assertTrue(host.describe(), host.describe().contains("-- dialog") && host.describe().contains("81234567890  (vNoHp)"))
        host.back().tapText("Profil")
        assertEquals("ProfileActivity", host.current!!.javaClass.simpleName)
        host.back().tapText("FAQ")
        assertEquals("WebViewActivity", host.current!!.javaClass.simpleName)
        // The web view is found by the id named "vWebView", looked up at run time.
        val web = host.current!!.window.decorView.findViewById<android.webkit.WebView>(
            host.current!!.resources.getIdentifier("vWebView", "id", host.current!!.packageName))
        assertEquals(System.getProperty("ewallet.faq.url"), (shadowOf(web) as ShadowWebView).lastLoadedUrl)
        host.back().tapText("Call Center")
        // The dial intent left the app, so the host records it in outside instead of starting a
        // screen.
        assertEquals(Intent.ACTION_DIAL, host.outside.last().action)
        assertEquals("tel:021-5550100", host.outside.last().dataString)

        // the switch toggles between English (the device's language here) and Indonesian, keeps the choice
        // and rebuilds the main screen in it
        host.tap("vSwitchLanguage")
        assertEquals("in", SessionManager.instance.language)
        assertEquals(java.util.Locale("in").language, host.current!!.resources.configuration.locale.language)
        // The language switch rebuilds the main screen, so the tab must be opened again before the
        // switch can be tapped.
        host.tapText("Akun").tap("vSwitchLanguage")
        assertEquals("en", SessionManager.instance.language)
        assertEquals("MainActivity", host.current!!.javaClass.simpleName)

        host.tapText("Akun").tapText("Keluar").tap("positive")
        assertEquals("LoginActivity", host.current!!.javaClass.simpleName)
        // Logging out clears the member's access key in the backend.
        assertNull(user.accessKey)
    }
}
