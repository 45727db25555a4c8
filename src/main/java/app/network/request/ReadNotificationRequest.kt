/*
 * Identifies a notification by reffId, and Gson emits the property name as the JSON key.
 */
package app.network.request

import java.io.Serializable

data class ReadNotificationRequest(
    val reffId: String
): Serializable {
    override fun toString(): String {
        return "ReqReadNotification(reffId=$reffId)"
    }
}
