/*
 * Holds basic user info from JSON, plus existence and status flags.
 */
package app.model.response

import app.model.types.MerchantStatus
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ResUserInfo(
    @SerializedName("name")
    var name: String,
    @SerializedName("avatar")
    var avatar: String,
    @SerializedName("noHp")
    var noHp: String,
) : Serializable {
    /**
     * exist and status are declared in the class body, so equals, hashCode, toString and copy
     * ignore them. With no annotation, Gson matches them by field name.
     */
    var exist: Boolean? = null
    var status: MerchantStatus? = null
}
