package app.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.model.types.MerchantStatus

/**
 * Data class representing a User.
 */
@Entity(tableName = "User")
data class User(
    @PrimaryKey
    val noHp: String,
    val name: String, // Account name
    var email: String?,
    var status: MerchantStatus?,
    var address: Address2?
) {
    /**
     * Body properties are still stored by Room but left out of equality and copy.
     */
    var createdAt: Long = 0
    var referralCode: String? = null
    var photoUrl: String? = null
    var passwordHash: String? = null
}
