/*
 * Describes one order to cancel by orderId and transactionType, with an optional list of
 * CancelSubOrderRequest entries; all three may be null.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CancelOrderRequest(
    @SerializedName("orderId")
    val orderId: String?,
    @SerializedName("transactionType")
    val transactionType : String?,
    @SerializedName("suborders")
    val suborders : List<CancelSubOrderRequest>?
): Serializable {
    /**
     * The suborders list prints through each CancelSubOrderRequest's own toString.
     */
    override fun toString(): String {
        return "ReqCancelOrder(orderId=$orderId, transactionType=$transactionType, suborders=$suborders)"
    }
}
