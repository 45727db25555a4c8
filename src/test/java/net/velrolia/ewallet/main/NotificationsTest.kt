package net.velrolia.ewallet.main

import net.velrolia.ewallet.StartApp
import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.loginDemo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J29: the unread count on home, the list from the backend, a notification opened by its type, read state kept. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun unreadCountListAndOpeningByTypeKeepReadState() {
        host.loginDemo(passFirstRun = true) { host.backend.deposit(StartApp.DEMO_PHONE, 50_000.0) }
        assertTrue(host.describe(), host.describe().contains("3  (vUnreadCount)"))

        host.tap("vBtnNotification")
        assertEquals("NotificationActivity", host.current!!.javaClass.simpleName)
        val list = host.describe()
        assertTrue(list, list.contains("Selamat datang") && list.contains("Upgrade akun") && list.contains("Top up Rp50.000 berhasil"))

        host.tapText("Upgrade akun")
        assertEquals("DetailNotifUAActivity", host.current!!.javaClass.simpleName)
        host.back()
        host.tapText("Top Up")
        assertEquals("InvoiceTopUpActivity", host.current!!.javaClass.simpleName)
        host.back().back()
        assertEquals("MainActivity", host.current!!.javaClass.simpleName)
        host.tapText("Riwayat").tapText("Beranda") // home again counts anew: the notice and the receipt opened are read
        assertTrue(host.describe(), host.describe().contains("1  (vUnreadCount)"))
    }
}
