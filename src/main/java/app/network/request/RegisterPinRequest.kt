/*
 * Wraps one pin string, sent under the JSON key pin.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RegisterPinRequest(
    @SerializedName("pin")
    val pin:String
) : Serializable {
    override fun toString(): String {
        return "ReqRegisterPIN(pin=$pin)"
    }
}
