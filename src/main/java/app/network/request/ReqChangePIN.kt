/*
 * Gson request body for changing a PIN from oldPin to newPin.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * otpReferenceId is the only field that may be null.
 */
data class ReqChangePIN(
    @SerializedName("newPin")
    val newPin: String,
    @SerializedName("oldPin")
    val oldPin: String,
    @SerializedName("otpReferenceId")
    val otpReferenceId: String?
) : Serializable
