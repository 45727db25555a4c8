/*
 * User profile from JSON, where the "status" key is stored as plain text in statusUser.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ResUserProfile(
        @SerializedName("name")
        var name: String,
        @SerializedName("avatar")
        var avatar: String,
        @SerializedName("noHp")
        var noHp: String,
        @SerializedName("status")
        var statusUser : String
): Serializable
