/*
 * Pairs a new password with an OTP reference id for serialization under the keys shown.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All three fields are required yet mutable after construction.
 */
data class ForgotPasswordRequest(
    @SerializedName("noHp")
    var noHp: String,
    @SerializedName("newPassword")
    var newPassword: String,
    @SerializedName("otpReferenceId")
    var otpReferenceId: String,
) : Serializable
