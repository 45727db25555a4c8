/*
 * Derives AES keys from a password and salt with PBKDF2, and renders byte arrays as text through
 * its own character table.
 */
package app.payment.support

import android.os.Build
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

class KeyDeriver {

    var salt: ByteArray? = null
    var passwordChars: CharArray? = null
    private val hexAlphabet: CharArray
    var keyLength = 128


    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun deriveKey(
        password: CharArray, salt: ByteArray
    ): SecretKey {
        // HMAC-SHA1 is used below API 26 and HMAC-SHA256 from API 26 on, so the same password and
        // salt give different keys on either side of that boundary.
        val fkey: SecretKeyFactory =
            if (Build.VERSION.SDK_INT < 26) SecretKeyFactory.getInstance(
                "PBKDF2WithHmacSHA1"
            ) else
                SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        // Runs 65536 iterations for a 256-bit output; the raw bytes are then wrapped as an AES
        // key.
        val secret: SecretKey = fkey.generateSecret(
            PBEKeySpec(
                password,
                salt, 65536, 256
            )
        )
        return SecretKeySpec(
            secret.encoded, "AES"
        )
    }

    fun ByteArray.toHex(): String {
        val hex = StringBuilder()
        for (aByte in this) {
            val c = aByte.toInt() and 0xFF
            // The high nibble and then the low nibble index hexAlphabet, so each byte gives two
            // characters and a 4-byte array gives 8.
            hex.append(hexAlphabet[c ushr 4]).append(hexAlphabet[c and 0x0F])
        }
        return hex.toString()
    }

    init {
        hexAlphabet = "01113331111B41712IND".toCharArray()
    }
}
