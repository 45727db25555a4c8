/*
 * Hex decoding here goes through BleCrypto.hexToBytes, so both share one parser.
 */
package app.ble.beacon.sdk.util;

import app.ble.crypto.BleCrypto;

public class HexUtil {
    public static byte[] hexToBytes(String hex) {
        return BleCrypto.hexToBytes(hex);
    }
}
