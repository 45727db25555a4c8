package net.velrolia.ewallet

import app.payment.support.crc16
import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.loginDemo
import net.velrolia.ewallet.host.pickQr
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J20: Scan opens; a picture picked from the gallery is decoded and routed by what its code says. */
@RunWith(RobolectricTestRunner::class)
class ScanQrTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    private fun openScan() {
        host.loginDemo()
        host.run("tap:=Scan")
        assertEquals("ScanQRActivity", screen())
    }

    private fun screen() = host.current!!.javaClass.simpleName

    private fun pick(text: String) = host.tap("vBtnChoseImage").pickQr(text)

    @Test
    fun eachCodeOpensTheScreenItsContentNamesAndTheRestAreRefused() {
        assertEquals("29B1", "123456789".crc16(0x1021, 0xFFFF, false)) // CRC-16/CCITT-FALSE, as QRIS tag 63
        openScan()
        pick(QRIS_STATIC)
        assertEquals("QRQRISCashierActivity", screen())
        host.back()
        val withMobile = QRIS_STATIC.dropLast(8) + "62160212081234567890" + "6304" // tag 62: a 12-digit mobile number
        pick(withMobile + withMobile.crc16(0x1021, 0xFFFF, false))
        assertEquals("QRQRISCashierActivity", screen())
        host.back()
        pick("D:QlJDMDAwMQ==") // a cashier's charge BRC0001, as a payment code
        assertEquals("BarcodePaymentActivity", screen())
        host.back()
        pick("https://wallet.example/table?r=C:000001:201") // a store's own code: its cashier
        assertEquals("QRCashierActivity", screen())
        host.back()
        pick("https://wallet.example/table?r=C:000001:101:5") // a table of the store: its catalogue
        assertEquals("CatalogPosActivity", screen())
        host.back()

        pick("") // a picture with no code
        assertEquals("ScanQRActivity", screen())
        assertEquals(host.current!!.getString(R.string.error_failed_read_image_qr), ShadowToast.getTextOfLatestToast())
        pick(QRIS_STATIC.dropLast(4) + "0000")
        assertEquals("ScanQRActivity", screen())
        assertTrue(host.describe(), host.describe().contains("Crc not valid"))
    }

    companion object {
        /** A static QRIS of the seeded store 201 (Kedai Kopi Senja), its CRC as QRIS computes it. */
        const val QRIS_STATIC = "00020101021126700018ID.CO.VELROLIA.WWW01189360080800000123450215ID20200812345010303UMI" +
            "5204581253033605802ID5916Kedai Kopi Senja6007Bandung6105401156304CB28"
        /** A dynamic QRIS of store 202 (Toko Roti Pagi) for Rp30.000. */
        const val QRIS_DYNAMIC = "00020101021226700018ID.CO.VELROLIA.WWW01189360080800000123450215ID20200812345020303UMI" +
            "5204581253033605405300005802ID5914Toko Roti Pagi6007Jakarta6105401156304F47C"
    }
}
