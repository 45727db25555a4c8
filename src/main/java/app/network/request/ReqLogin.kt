/*
 * Builds the login request body from the credentials and device id, plus an optional OTP
 * reference, secret key and FCM token. It also attaches details of the device, read when the
 * object is created.
 */
package app.network.request

import android.os.Build
import app.model.DeviceInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson omits the three nullable fields when they are null unless it is configured to serialize
 * nulls.
 */
data class ReqLogin(
        @SerializedName("username")
        val userName: String,
        @SerializedName("password")
        val password: String,
        @SerializedName("deviceId")
        val deviceId: String,
        @SerializedName("otpReferenceId")
        val otpReferenceId: String?,
        @SerializedName("secretKey")
        val secretKey: String?,
        @SerializedName("fcmToken")
        val fcmToken: String?
) : Serializable{
    /**
     * Filled at construction from the os.version property, or an empty string if that property is
     * absent, and from android.os.Build values.
     */
    @SerializedName("deviceInfo")
    var deviceInfo = DeviceInfo(System.getProperty("os.version") ?: "",
            Build.VERSION.SDK_INT, Build.DEVICE, Build.MODEL, Build.PRODUCT,
            Build.BRAND, Build.MANUFACTURER)
}
