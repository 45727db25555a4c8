/*
 * Holds the login or registration reply that Gson parses: two nullable keys plus two flags.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A flag whose key is missing from the JSON reads as false.
 */
data class ResLoginAndRegister(
        @SerializedName("secretKey")
        val secretKey: String?,
        @SerializedName("accessKey")
        val accessKey: String?,
        @SerializedName("pinStatus")
        val pinStatus: Boolean,
        @SerializedName("needOtp")
        val needOtp: Boolean
) : Serializable{

}
