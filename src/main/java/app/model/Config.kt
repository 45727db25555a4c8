/*
 * Stores sign-in settings for each phone number as a Room row keyed by noHp. It records which
 * fingerprint keys guard the PIN and password, whether screen lock is used, and the encrypted
 * credentials.
 */
package app.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.UUID

/**
 * Each constructed AuthConfig gets fresh random key names. Rows read back keep their saved names.
 */
@Entity(tableName = "AuthConfig")
data class AuthConfig(
    @PrimaryKey
    @JvmField val noHp: String,
    @JvmField var isUsingFingerprintForPin: Boolean = false,
    @JvmField var fingerprintForPinKeyName: String = UUID.randomUUID().toString(),
    @JvmField var isUsingFingerprintForPassword: Boolean = false,
    @JvmField var fingerprintForPasswordKeyName: String = UUID.randomUUID().toString(),
    @JvmField var isUsingScreenLock: Boolean = false,
    @JvmField var isPinHasBeenSet: Boolean = false,
    @JvmField var encryptedPassword: String = "",
    @JvmField var encryptedPin: String = "",
    @JvmField var isAlwaysShowDialogFingerPrintHomePage: Boolean = true,
    @JvmField var secretKey: String = ""
) : Serializable {
    /**
     * This is neither the primary key nor part of equals or copy; noHp identifies the row.
     */
    @JvmField var id: Long = 0
}
