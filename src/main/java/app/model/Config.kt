package app.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.UUID

/**
 * Each constructed Config gets fresh random key names. Rows read back keep their saved names.
 */
@Entity(tableName = "AuthConfig")
data class Config(
    @PrimaryKey
    val noHp: String,
    var isUsingFingerprintForPin: Boolean = false,
    var fingerprintForPinKeyName: String = UUID.randomUUID().toString(),
    var isUsingFingerprintForPassword: Boolean = false,
    var fingerprintForPasswordKeyName: String = UUID.randomUUID().toString(),
    var isUsingScreenLock: Boolean = false,
    var isPinHasBeenSet: Boolean = false,
    var encryptedPassword: String = "",
    var encryptedPin: String = "",
    var isAlwaysShowDialogFingerPrintHomePage: Boolean = true,
    var secretKey: String = ""
) : Serializable {
    /**
     * Not the primary key, which is noHp. Equality ignores it.
     */
    var id: Long = 0
}
