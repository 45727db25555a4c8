/*
 * Room row in saved_users_tbl for a remembered user with optional access and secret keys.
 */
package app.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Unique index on no_hp allows one saved row per phone number; a duplicate insert conflicts.
 */
@Entity(tableName = "saved_users_tbl", indices = [Index(value = ["no_hp"], unique = true)])
data class SavedUser(
		@ColumnInfo(name = "no_hp") @JvmField val noHp: String,
		@JvmField var name: String,
		@JvmField var avatar: String,
		@JvmField var accessKey: String?,
		@JvmField var secretKey: String?,
		@JvmField var lastLogin: Long
) {

	@PrimaryKey(autoGenerate = true)
	@JvmField var id = 0L
	@JvmField var isLoggedIn: Boolean = false
	override fun toString(): String {
		// Keys print as *** when set, keeping their values out of the string.
		return "SavedUser(noHp='$noHp', name='$name', avatar='$avatar', accessKey=${if (accessKey == null) "null" else "***"}, secretKey=${if (secretKey == null) "null" else "***"}, lastLogin=$lastLogin, id=$id, isLoggedIn=$isLoggedIn)"
	}


}
