/*
 * Stores a user profile as a Room row keyed by noHp.
 */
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
    @JvmField val noHp: String,
    @JvmField val name: String, // Account name
    @JvmField var email: String?,
    @JvmField var status: MerchantStatus?,
    @JvmField var address: Address?
) {
    /**
     * These body fields are stored but left out of equals, hashCode and copy, so they must be set
     * after construction.
     */
    @JvmField var createdAt: Long = 0
    @JvmField var referralCode: String? = null
    @JvmField var photoUrl: String? = null
    @JvmField var passwordHash: String? = null
}
