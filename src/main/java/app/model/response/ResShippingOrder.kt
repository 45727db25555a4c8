/*
 * Holds one shipping order read from JSON, with its origin, name, phone, address, coordinates,
 * courier, fee, status and tracking data. Times and coordinates arrive as strings, fee as a Double
 * and status as an Int.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson fills trackingWaypoint, typed List<Any>?, with untyped values such as maps, lists, strings
 * and Double numbers, so each element must be cast or inspected before use.
 */
data class ResShippingOrder(
        @SerializedName("detailOrigin")
        var detailOrigin: ResDetailOrigin?,
        @SerializedName("updatedTime")
        var updatedTime: String,
        @SerializedName("address")
        var address: String,
        @SerializedName("code")
        var code: String,
        @SerializedName("lng")
        var lng: String,
        @SerializedName("orderId")
        var orderId: String,
        @SerializedName("trackingUrl")
        var trackingUrl: String,
        @SerializedName("fee")
        var fee: Double,
        @SerializedName("version")
        var version: String,
        @SerializedName("closedTime")
        var closedTime: String,
        @SerializedName("entryTime")
        var entryTime: String,
        @SerializedName("phone")
        var phone: String,
        @SerializedName("name")
        var name: String,
        @SerializedName("courierId")
        var courierId: String,
        @SerializedName("trackingWaypoint")
        var trackingWaypoint: List<Any>?,
        @SerializedName("id")
        var id: String,
        @SerializedName("detail")
        var detail: DeliveryDetail?,
        @SerializedName("lat")
        var lat: String,
        @SerializedName("status")
        var status: Int
):Serializable
