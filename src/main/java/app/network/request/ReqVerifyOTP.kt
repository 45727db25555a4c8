/*
 * Wraps a single OTP string, sent under the Gson key otp.
 */
package app.network.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ReqVerifyOTP(
        @SerializedName("otp")val otp: String
):Serializable
