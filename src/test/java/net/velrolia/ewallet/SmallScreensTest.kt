/*
 * Starts five screens directly, with the intent extras their code reads, after the demo user has
 * logged in with a deposit, and checks what each one shows. host.describe() lists each shown text,
 * then two spaces and its view id name in parentheses. Some checks include that suffix, so they
 * prove which view holds the text. Each describe() reads whichever activity is current after
 * startScreen.
 */
package net.velrolia.ewallet

import android.content.Intent
import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.loginDemo
import net.velrolia.ewallet.host.startScreen
import net.velrolia.ewallet.host.webView
import net.velrolia.ewallet.ui.history.HistoryActivity
import net.velrolia.ewallet.ui.main.ErrorPageActivity
import net.velrolia.ewallet.ui.main.YoutubePlayerActivity
import net.velrolia.ewallet.ui.more.LoadingDirectOrderActivity
import net.velrolia.ewallet.ui.parking.ParkingDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J33: the small screens nothing in the build opens, started as their code expects, show what their code sets. */
@RunWith(RobolectricTestRunner::class)
class SmallScreensTest {

    private val host = AppHost()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = host.close()

    @Test
    fun smallScreensShowWhatTheirCodeSets() {
        // The deposit is passed in loginDemo's block so the history screen below has an entry.
        // 50,000.0 is shown there with a dot between thousands: "50.000".
        host.loginDemo { host.backend.deposit(StartApp.DEMO_PHONE, 50_000.0) }

        host.startScreen(Intent(app, ErrorPageActivity::class.java).putExtra("title", "Gangguan").putExtra("description", "Layanan sedang dalam perbaikan"))
        // The description is matched with its "  (vDescription)" suffix, so the extra must land in
        // that view, not just anywhere on screen.
        assertTrue(host.describe(), host.describe().contains("Gangguan") && host.describe().contains("Layanan sedang dalam perbaikan  (vDescription)"))

        host.startScreen(Intent(app, YoutubePlayerActivity::class.java).putExtra("videoId", "dQw4w9WgXcQ"))
        assertTrue(host.describe(), host.describe().contains("YouTube video dQw4w9WgXcQ"))

        host.startScreen(Intent(app, LoadingDirectOrderActivity::class.java))
        // Checked through Robolectric's shadow of the web view: the last URL it loaded must equal
        // the ewallet.site.url system property with "/" appended.
        assertEquals(System.getProperty("ewallet.site.url") + "/", shadowOf(host.webView()).lastLoadedUrl)

        host.startScreen(Intent(app, HistoryActivity::class.java))
        assertTrue(host.describe(), host.describe().contains("50.000"))

        // The QR is only asked for by tapping its label; tapText clicks the label or its nearest
        // clickable parent. Then the demo phone must appear in vNoHp.
        host.startScreen(Intent(app, ParkingDetailActivity::class.java)).run("tap:=Tampilkan QR")
        assertTrue(host.describe(), host.describe().contains(StartApp.DEMO_PHONE + "  (vNoHp)"))
    }
}
