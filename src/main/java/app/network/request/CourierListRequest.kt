/*
 * Carries the origin and destination coordinates, the merchant and the payment type for a courier
 * list request. Gson writes each property under its @SerializedName key, and every field defaults
 * to an empty string.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CourierListRequest(
    @SerializedName("destinationLatLong")
    val destinationLatLong: String="",
    @SerializedName("merchantId")
    val merchantId: String="",
    @SerializedName("originLatLong")
    val originLatLong: String="",
    @SerializedName("paymentType")
    val paymentType: String="",
    @SerializedName("merchantTrxNo")
    var merchantTrxNo: String="",
) : Serializable {
    /**
     * The label printed here differs from the class name. merchantTrxNo, the only var, is included
     * as well.
     */
    override fun toString(): String =
        "ReqCourierList(destinationLatLong=$destinationLatLong, merchantId=$merchantId, " +
            "originLatLong=$originLatLong, paymentType=$paymentType, merchantTrxNo=$merchantTrxNo)"
}
