/*
 * Opens the beacon activity in buzz mode through an explicit intent, advertises one store beacon,
 * then walks through store, table and note to submit. The backend's catalog records each buzz,
 * which is what the test checks along with the success message.
 */
package net.velrolia.ewallet

import android.content.Intent
import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.loginDemo
import net.velrolia.ewallet.host.advertise
import net.velrolia.ewallet.host.bluetooth
import net.velrolia.ewallet.host.iBeaconRecord
import net.velrolia.ewallet.ui.beacon.BeaconPlusActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J21/J23: "buzz the waiter" from the store a beacon names sends the message to that table's staff. */
@RunWith(RobolectricTestRunner::class)
class BeaconBuzzTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun buzzTheWaiterReachesTheStore() {
        host.loginDemo()
        host.bluetooth(true)
        val app = RuntimeEnvironment.getApplication()
        // The activity is started from the application context, not from an activity, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        app.startActivity(Intent(app, BeaconPlusActivity::class.java).putExtra("isBuzz", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        // Settling first lets the activity started above come up before the record is advertised.
        host.settle().advertise("00:11:22:33:44:02", iBeaconRecord(BeaconTest.STORE, 101, 2))
        host.tapText("Warung Nusantara").tapText("Meja 1").type("vNoteInput", "Minta sendok").tap("btnNoteInputSubmit")
        // The buzz key is the beacon's major and the picked table: 101 and 1 ("Meja 1"), not the
        // beacon's minor 2.
        assertEquals(listOf("101/1: Minta sendok"), host.backend.catalog.buzzes)
        assertTrue(host.describe(), host.describe().contains("Berhasil melakukan Buzz"))
    }
}
