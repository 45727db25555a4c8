/*
 * Serializable user summary Gson reads under the keys name, avatar and noHp, plus a mutable
 * merchant status outside the constructor.
 */
package app.model

import androidx.room.Ignore
import androidx.room.PrimaryKey
import app.model.types.MerchantStatus
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SimpleUserInfo(
	@SerializedName("name") @JvmField val name: String,
	@SerializedName("avatar") @JvmField val avatar: String?,
	@SerializedName("noHp") @JvmField val noHp: String) : Serializable {

	@PrimaryKey(autoGenerate = true)
	@JvmField var id: Long = 0

	/**
	 * Room skips this field; it is also absent from equals and toString.
	 */
	@Ignore
	@JvmField var extraInfo: MerchantStatus? = null

	override fun toString(): String {
		return "SimpleUserInfo(name=$name, avatar=$avatar, noHp=$noHp)"
	}

}
