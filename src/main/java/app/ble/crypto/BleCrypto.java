/*
 * Builds the beacon's padded command frames and converts between hex text and bytes. buildCommand
 * writes the three header bytes and the payload into a zero-filled array sized to whole 16-byte
 * blocks. hexToBytes and toHexString undo each other for even-length hex, and concat joins two
 * arrays into a new one.
 */
package app.ble.crypto;

import java.util.Arrays;

/**
 * Byte helpers of the beacon protocol. A command frame is 01, length of command and payload,
 * command, payload, zero-padded to a 16-byte AES block.
 */
public class BleCrypto {

    public static byte[] buildCommand(byte command, byte[] payload) {
        int used = 3 + payload.length;
        // Rounds the used length up to whole blocks: a 5-byte payload uses 8 bytes and gets 16, 13
        // bytes use 16 and still get 16, and 14 bytes use 17 and get 32; the unused tail stays
        // zero.
        byte[] frame = new byte[((used + 15) / 16) * 16];
        frame[0] = 1;
        // The length byte counts the command plus the payload, not the leading 01 or itself.
        frame[1] = (byte) (payload.length + 1);
        frame[2] = command;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        return frame;
    }

    /**
     * For odd-length input the last character is dropped, and a non-hex pair throws
     * NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        int length = hex.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }

    public static byte[] concat(byte[] first, byte[] second) {
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
