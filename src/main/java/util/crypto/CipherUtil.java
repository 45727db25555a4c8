package util.crypto;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in 16-byte blocks (ECB, no padding) as the beacon protocol uses it; input that is not a
 * whole number of blocks is zero-padded.
 */
public class CipherUtil {

    public static byte[] encrypt(byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(pad(data));
    }

    public static byte[] decrypt(byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(pad(data));
    }

    private static byte[] pad(byte[] data) {
        int length = ((data.length + 15) / 16) * 16;
        return length == data.length ? data : Arrays.copyOf(data, length);
    }
}
