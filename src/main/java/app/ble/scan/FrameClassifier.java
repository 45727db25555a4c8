/*
 * Classifies a raw BLE scan record as an iBeacon or an Eddystone UID, URL or TLM frame by walking
 * its AD structures (length, type, data). classify checks manufacturer data first, so a record
 * that carries both kinds counts as iBeacon; otherwise it checks the service data. The minimum
 * lengths it requires cover every byte range that BeaconState.FrameParser.parse later copies, such
 * as 25 bytes for iBeacon and 20 for UID.
 */
package app.ble.scan;

import ble.model.FrameType;

/**
 * Tells from a raw BLE scan record which beacon frame it carries: iBeacon (Apple manufacturer data
 * 4C 00 02 15) or Eddystone UID / URL / TLM (service data for 0xFEAA).
 */
public class FrameClassifier {

    public static final int AD_TX_POWER = 0x0A;
    public static final int AD_SERVICE_DATA = 0x16;
    public static final int AD_MANUFACTURER = 0xFF;

    public static FrameType classify(byte[] scanRecord) {
        byte[] manufacturer = findAdData(scanRecord, AD_MANUFACTURER);
        // 25 bytes are the 4-byte prefix, then a 16-byte uuid, 2-byte major, 2-byte minor and
        // 1-byte measured power.
        if (manufacturer != null && manufacturer.length >= 25
                && manufacturer[0] == 0x4C && manufacturer[1] == 0x00
                && manufacturer[2] == 0x02 && manufacturer[3] == 0x15) {
            return FrameType.FrameiBeacon;
        }
        byte[] service = findAdData(scanRecord, AD_SERVICE_DATA);
        // The 16-bit service uuid comes first, low byte first, so AA FE is 0xFEAA; byte 2 is the
        // Eddystone frame kind.
        if (service != null && service.length >= 3
                && (service[0] & 0xFF) == 0xAA && (service[1] & 0xFF) == 0xFE) {
            int kind = service[2] & 0xFF;
            // Any other kind, or a known kind with too little data, falls through to FrameUnknown.
            if (kind == 0x00 && service.length >= 20) {
                return FrameType.FrameUID;
            }
            if (kind == 0x10 && service.length >= 5) {
                return FrameType.FrameURL;
            }
            if (kind == 0x20 && service.length >= 6) {
                return FrameType.FrameTLM;
            }
        }
        return FrameType.FrameUnknown;
    }

    /**
     * The data of the first AD structure of the given type, or null.
     */
    public static byte[] findAdData(byte[] scanRecord, int adType) {
        if (scanRecord == null) {
            return null;
        }
        int index = 0;
        // Each structure is one length byte counting its type and data, then the type, then the
        // data; for example, 02 01 06 has length 2, type 01 and one data byte 06, and the next
        // structure starts at index 3.
        while (index < scanRecord.length) {
            int length = scanRecord[index] & 0xFF;
            // A zero length (trailing padding) or a length that runs past the array ends the
            // search with null, even if a later structure would match.
            if (length == 0 || index + 1 + length > scanRecord.length) {
                return null;
            }
            int type = scanRecord[index + 1] & 0xFF;
            if (type == adType) {
                // length - 1 leaves out the type byte, so the result holds only the data.
                byte[] data = new byte[length - 1];
                System.arraycopy(scanRecord, index + 2, data, 0, length - 1);
                return data;
            }
            index += length + 1;
        }
        return null;
    }
}
