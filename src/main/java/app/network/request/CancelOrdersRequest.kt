/*
 * Wraps a non-null list of CancelOrderRequest entries under the JSON key orders, so several orders
 * go in one body.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CancelOrdersRequest(
    @SerializedName("orders")
    val orders: List<CancelOrderRequest>
): Serializable {
    override fun toString(): String {
        return "ReqCancelOrders(orders=$orders)"
    }
}
