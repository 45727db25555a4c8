package net.velrolia.ewallet

import android.widget.TextView
import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.loginDemo
import net.velrolia.ewallet.host.location
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J22: with a fix in central Jakarta, home counts the flash sale down and "Order" lists the merchants near that point. */
@RunWith(RobolectricTestRunner::class)
class FlashSaleTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun flashSaleListsTheMerchantsNearTheFixWithItsCountdown() {
        host.location(-6.19, 106.83)
        host.loginDemo()
        assertEquals("Flash Sale", (host.view("descFlashCountdown") as TextView).text.toString())
        assertEquals("01", (host.view("vTextHours") as TextView).text.toString())   // ends 2 hours after the server's time

        host.tapText("Order")
        val screen = host.describe()
        assertEquals("FlashSaleActivity", host.current!!.javaClass.simpleName)
        assertTrue(screen, screen.contains("Diskon menu pilihan"))
        assertTrue(screen, screen.indexOf("Warung Nusantara") in 0 until screen.indexOf("Kopi Senja"))  // nearest first
        assertFalse(screen, screen.contains("Bakso Pak Kumis"))                                        // in Bandung
    }
}
