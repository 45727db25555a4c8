/*
 * Tests beacons at two levels. The first test goes end to end through the UI: an unknown beacon
 * and a store beacon are advertised to the running scanner, only the store the backend resolves
 * from the major is listed on both beacon screens, and tapping it reaches the catalogue. The
 * second test works on raw advertisement bytes with no UI, checking FrameClassifier's frame types
 * and the uuid, major and minor that BeaconState.FrameParser extracts. The UUID constants are
 * shared with BeaconBuzzTest.
 */
package net.velrolia.ewallet

import app.ble.BeaconState
import app.ble.scan.FrameClassifier
import ble.frame.UidBeaconFrame
import ble.model.FrameType
import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.loginDemo
import net.velrolia.ewallet.host.advertise
import net.velrolia.ewallet.host.bluetooth
import net.velrolia.ewallet.host.iBeaconRecord
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J23: an iBeacon advertisement reaches the app's BLE scanner; the store the backend names for its major is listed. */
@RunWith(RobolectricTestRunner::class)
class BeaconTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun aStoreBeaconIsListedAndAnUnknownOneIsPassedOver() {
        host.loginDemo()
        host.bluetooth(true)
        // The beacon screen is launched before anything is advertised so that its scanner is
        // already listening.
        host.launch("net.velrolia.ewallet.ui.beacon.BeaconPlusActivity")
        // The backend has no store for major 999, so this record must be dropped without emptying
        // the list. The assertFalse below checks that the no-stores text is absent.
        host.advertise("00:11:22:33:44:01", iBeaconRecord(UNKNOWN, 999, 1))
        host.advertise("00:11:22:33:44:02", iBeaconRecord(STORE, 101, 2))
        val screen = host.describe()
        assertTrue(screen, screen.contains("Warung Nusantara"))
        assertFalse(screen, screen.contains("Tidak ada toko"))

        // A second beacon screen, launched after the advertisements, must also show the store and
        // must not show its load-failure text.
        host.launch("net.velrolia.ewallet.ui.more.BeaconActivity")
        assertTrue(host.describe(), host.describe().contains("Warung Nusantara"))
        assertFalse(host.describe(), host.describe().contains("Gagal memuat toko"))
        // Returns to the first beacon screen, whose list is tapped next.
        host.back()

        host.tapText("Warung Nusantara").tapText("Meja 1")          // the store's table, then its catalogue
        assertEquals("CatalogPosActivity", host.current!!.javaClass.simpleName)
        assertTrue(host.describe(), host.describe().contains("Nasi Goreng"))
    }

    @Test
    fun framesAreClassifiedFromTheirAdvertisement() {
        val ibeacon = iBeaconRecord(STORE, 101, 2)
        assertEquals(FrameType.FrameiBeacon, FrameClassifier.classify(ibeacon))
        val eddystoneUid = byteArrayOf(3, 0x03, 0xAA.toByte(), 0xFE.toByte(), 23, 0x16, 0xAA.toByte(), 0xFE.toByte(), 0x00, 0xEE.toByte()) +
            ByteArray(16) { it.toByte() } + byteArrayOf(0, 0)
        assertEquals(FrameType.FrameUID, FrameClassifier.classify(eddystoneUid))
        // copyOf keeps the shared ibeacon array unchanged for the parser below.
        val otherVendor = ibeacon.copyOf().also { it[5] = 0x06 }   // manufacturer 0x0006, not Apple's
        assertEquals(FrameType.FrameUnknown, FrameClassifier.classify(otherVendor))

        val parser = BeaconState.FrameParser().apply { parse(ibeacon) }
        // One record gives exactly one frame, and the iBeacon record comes back typed as
        // UidBeaconFrame.
        val frame = parser.frames.single() as UidBeaconFrame
        // The parser returns the UUID in upper case, while the constant is lower case.
        assertEquals(STORE.uppercase(), frame.uuid)
        assertEquals(101, frame.major)
        assertEquals(2, frame.minor)
    }

    companion object {
        const val STORE = "e2c56db5-dffb-48d2-b060-d0f5a71096e0"
        const val UNKNOWN = "11111111-2222-3333-4444-555555555555"
    }
}
