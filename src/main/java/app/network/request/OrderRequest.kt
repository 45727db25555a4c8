/*
 * Carries an order's merchant, store, point, total and line items as a Gson request body whose
 * JSON keys match the property names.
 */
package app.network.request

import app.net.model.OrderItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Item list and channel default to empty values, so callers need only the header fields.
 */
class OrderRequest(
    @SerializedName("merchantId")
    val merchantId : String,

    @SerializedName("merchantName")
    val merchantName: String,

    @SerializedName("storeName")
    val storeName: String,

    @SerializedName("storeId")
    val storeId: String,

    @SerializedName("pointId")
    val pointId: String,

    @SerializedName("totalAmount")
    val totalAmount: Double,

    @SerializedName("orderDetails")
    val orderDetails: List<OrderItem> = arrayListOf(),

    @SerializedName("channelId")
    val channelId: String = ""

): Serializable
