package net.velrolia.ewallet.main

import app.model.PendingPage
import net.velrolia.ewallet.AppDatabase
import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.loginDemo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J7: coach marks in order and once, the fingerprint-for-PIN offer, back from a tab goes home, a pending page opens. */
@RunWith(RobolectricTestRunner::class)
class MainShellTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun coachMarksShowOnceInOrderThenFingerprintOfferAndBackGoesHome() {
        host.loginDemo()
        val seen = mutableListOf<String>()
        for (text in listOf("Tarik saldo", "Kelola kartu", "Lihat riwayat", "Lihat profil", "Pesan menu", "Scan QR", "Lihat membership")) {
            assertTrue(host.describe(), host.describe().contains(text))
            seen += text
            host.tap("btn_next")
        }
        assertFalse(host.describe(), host.describe().contains("Tarik saldo"))
        // the last coach mark ends the queue: the main shell offers the fingerprint for the PIN
        assertTrue(host.describe(), host.describe().contains("Ya, gunakan sidik jari untuk PIN"))
        host.tapText("Tidak")
        host.tap("btnOk")

        host.tapText("Riwayat").back()
        assertEquals("MainActivity", host.current!!.javaClass.simpleName)
        assertTrue(host.describe(), host.describe().contains("Rp250.000"))

        // a page left pending (by a notification) is opened by the next main screen, which shows no coach mark again
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).productDao()
            .update(PendingPage("", "", "", "", "UPGRADE_ACCOUNT_ACCEPTED"))
        host.launch("net.velrolia.ewallet.ui.main.MainActivity")
        assertEquals("DetailNotifUAActivity", host.current!!.javaClass.simpleName)
        host.back()
        assertFalse(host.describe(), host.describe().contains("Tarik saldo") || host.describe().contains("Pesan menu"))
        assertNull(AppDatabase.getInstance(RuntimeEnvironment.getApplication()).productDao().getCurrent())
    }
}
