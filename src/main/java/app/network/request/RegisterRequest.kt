/*
 * Registration body with name, password, noHp, deviceId, otpReferenceId, gender, fcmToken and
 * reffPhoneNumber, plus a deviceInfo snapshot of the running device. Every constructor field is a
 * var, and only fcmToken may be null.
 */
package app.network.request

import android.os.Build
import app.model.DeviceInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RegisterRequest(
    @SerializedName("name")
    var name: String,
    @SerializedName("password")
    var password: String,
    @SerializedName("noHp")
    var noHp: String,
    @SerializedName("deviceId")
    var deviceId: String,
    @SerializedName("otpReferenceId")
    var otpReferenceId: String,
    @SerializedName("gender")
    var gender: String,
    @SerializedName("fcmToken")
    var fcmToken: String?,
    @SerializedName("reffPhoneNumber")
    var reffPhoneNumber: String

) : Serializable {

    /**
     * Because it is declared in the body, it is left out of equals, hashCode and toString, and
     * copy() does not carry it over. Each new instance, including a copy, rebuilds it from Build
     * and the os.version property, which falls back to "" when absent.
     */
    @SerializedName("deviceInfo")
    var deviceInfo: DeviceInfo = DeviceInfo(osVersion = System.getProperty("os.version") ?: "", apiLevel = Build.VERSION.SDK_INT, device = Build.DEVICE, model = Build.MODEL, product = Build.PRODUCT, brand = Build.BRAND, manufacture = Build.MANUFACTURER)

    /**
     * Lists only the constructor fields, so deviceInfo does not appear.
     */
    override fun toString(): String {
        return "ReqRegister(name=$name, password=$password, noHp=$noHp, deviceId=$deviceId, otpReferenceId=$otpReferenceId, gender=$gender, fcmToken=$fcmToken, reffPhoneNumber=$reffPhoneNumber)"
    }
}
