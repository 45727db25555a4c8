/*
 * Gson request body pairing the current password with the new one; both fields are required and
 * non-null.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReqChangePassword(
    @SerializedName("oldPassword")
    val oldPassword: String,
    @SerializedName("newPassword")
    val newPassword: String
) : Serializable
