package app.model

import androidx.room.Ignore
import androidx.room.PrimaryKey
import app.model.types.MerchantStatus
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SimpleUserInfo(
	@SerializedName("name") val name: String,
	@SerializedName("avatar") val avatar: String?,
	@SerializedName("noHp") val noHp: String) : Serializable {

	@PrimaryKey(autoGenerate = true)
	var id: Long = 0

	@Ignore
	var extraInfo: MerchantStatus? = null

	override fun toString(): String {
		return "SimpleUserInfo(name=$name, avatar=$avatar, noHp=$noHp)"
	}

}
