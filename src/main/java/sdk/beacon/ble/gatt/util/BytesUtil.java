/*
 * Byte helpers for the beacon GATT commands. Hex conversion, int reading and command building
 * delegate to BleCrypto and BleUtils. The number and int-to-bytes conversions are done here, both
 * big-endian.
 */
package sdk.beacon.ble.gatt.util;

import app.ble.crypto.BleCrypto;
import app.ble.util.BleUtils;

public class BytesUtil {

    public static String bytesToHex(byte[] bytes) {
        return BleCrypto.toHexString(bytes);
    }

    public static int bytesToInt(byte[] bytes) {
        return BleUtils.bytesToInt(bytes);
    }

    /** Big-endian unsigned value of up to eight bytes. */
    public static long bytesToNumber(byte[] bytes) {
        long value = 0;
        for (byte b : bytes) {
            // Masking stops sign extension, so {0xFF, 0x01} gives 65281 rather than -255. Past
            // eight bytes, the leading bytes shift out.
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    public static byte[] intToBytes(int value) {
        // Writes the most significant byte first; for example, 0x01020304 becomes {1, 2, 3, 4}.
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static byte[] buildCommand(byte command, byte[] payload) {
        return BleCrypto.buildCommand(command, payload);
    }
}
