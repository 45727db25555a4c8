/*
 * Paging request for notifications whose defaults give page 0, 20 items and DESC order.
 */
package app.network.request

import java.io.Serializable

/**
 * With no SerializedName annotations, Gson uses the property names as JSON keys.
 */
data class NotificationRequest(
    val page:Int = 0,
    val size:Int = 20,
    val sortDirection:String = "DESC"
):Serializable {
    override fun toString(): String {
        return "ReqNotification(page=$page, size=$size, sortDirection=$sortDirection)"
    }
}
