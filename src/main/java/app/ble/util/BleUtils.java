/*
 * Small GATT helpers: closeGatt closes a connection and accepts null, bytesToInt reads an unsigned
 * big-endian number, and parseResponse wraps a notification in a ResponseData.
 */
package app.ble.util;

import android.bluetooth.BluetoothGatt;

import app.ble.ResponseData;

import java.util.Arrays;

public class BleUtils {

    public static void closeGatt(BluetoothGatt gatt) {
        if (gatt != null) {
            gatt.close();
        }
    }

    /** Big-endian unsigned value of up to four bytes. */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        if (bytes == null) {
            return 0;
        }
        for (byte b : bytes) {
            // Each byte shifts the earlier ones up by 8 bits: {01, 02} gives 0x0102 = 258. From a
            // fifth byte on, the earliest bytes are shifted out. An empty array gives 0.
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /** A notification frame: 01, length, command (type), payload. */
    public static ResponseData parseResponse(byte[] data) {
        ResponseData response = new ResponseData();
        response.rawData = data;
        // A frame of two bytes or fewer keeps ResponseData's default type, and rawData is stored
        // even when it is null.
        if (data != null && data.length > 2) {
            response.type = data[2];
        }
        return response;
    }
}
