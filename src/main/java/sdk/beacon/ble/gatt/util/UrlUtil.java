/*
 * Turns an Eddystone-URL byte array into text. The first byte is always read as the scheme and
 * gets no prefix when it is 4 or more. Later bytes append text, and bytes that match neither a
 * code nor printable ASCII are dropped.
 */
package sdk.beacon.ble.gatt.util;

/**
 * Eddystone-URL decoding: first byte is the scheme prefix, bytes 0..13 stand for expansions.
 */
public class UrlUtil {
    private static final String[] SCHEMES = {"http://www.", "https://www.", "http://", "https://"};
    private static final String[] EXPANSIONS = {".com/", ".org/", ".edu/", ".net/", ".info/", ".biz/", ".gov/",
            ".com", ".org", ".edu", ".net", ".info", ".biz", ".gov"};

    public static String decode(byte[] data) {
        // A null or empty array gives an empty string.
        if (data == null || data.length == 0) {
            return "";
        }
        StringBuilder url = new StringBuilder();
        int scheme = data[0] & 0xFF;
        if (scheme < SCHEMES.length) {
            url.append(SCHEMES[scheme]);
        }
        for (int i = 1; i < data.length; i++) {
            int b = data[i] & 0xFF;
            if (b < EXPANSIONS.length) {
                url.append(EXPANSIONS[b]);
            } else if (b > 0x20 && b < 0x7F) {
                url.append((char) b);
            }
        }
        return url.toString();
    }
}
