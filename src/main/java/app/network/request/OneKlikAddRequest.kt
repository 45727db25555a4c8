/*
 * Sends a single device id under the snake_case key device_id, which matches the Kotlin property
 * name.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OneKlikAddRequest(
    @SerializedName("device_id")
    val device_id: String
) : Serializable {
    override fun toString(): String {
        return "ReqOneKlikAdd(device_id=$device_id)"
    }
}
