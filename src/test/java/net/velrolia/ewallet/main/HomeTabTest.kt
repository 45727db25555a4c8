/*
 * Logs the demo member in on a located device and reads the home tab: the seeded sale, its
 * merchants and the countdown. Each shortcut is then tapped in turn and its screen checked by
 * activity class. Back must return to MainActivity before the next tap.
 */
package net.velrolia.ewallet.main

import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.loginDemo
import net.velrolia.ewallet.host.locateDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J8: the home tab shows the seeded flash sale (with its countdown) and special merchants; each entry opens its screen. */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun flashSaleAndSpecialMerchantsShowAndEachEntryOpensItsScreen() {
        host.locateDevice().loginDemo(passFirstRun = true)
        val home = host.describe()
        assertTrue(home, home.contains("Flash Sale") && home.contains("Kopi Senja") && home.contains("Warung Nusantara"))
        assertTrue(home, Regex("01 +\\(vTextHours\\)|\\d\\d +\\(vTextSeconds\\)").containsMatchIn(home))

        for ((entry, screen) in listOf("Top Up" to "TopUpActivity2", "Order" to "FlashSaleActivity",
            "Membership" to "MembershipActivity", "Merchant Spesial" to "FlashSaleActivity", "Warung Nusantara" to "CatalogPosActivity")) {
            host.tapText(entry)
            assertEquals(entry, screen, host.current!!.javaClass.simpleName)
            // Merchant Spesial opens the same activity as Order, so its list is checked for the
            // special merchant as well.
            if (entry == "Merchant Spesial") assertTrue(host.describe(), host.describe().contains("Warung Nusantara"))
            host.back()
            assertEquals(entry, "MainActivity", host.current!!.javaClass.simpleName)
        }
        // Tagihan opens no new activity; the check is for a dialog in the description.
        host.tapText("Tagihan")
        assertTrue(host.describe(), host.describe().contains("-- dialog"))
    }
}
