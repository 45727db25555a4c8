/*
 * Describes a point-of-sale sub-order and its line items, parsed by Gson. Unlike its sibling
 * models, it does not implement Serializable.
 */
package app.model.response

import com.google.gson.annotations.SerializedName

/**
 * Its timestamp key is "updatedTime", whereas ResPosOrderPayment uses "updateTime". items is
 * nullable, so an absent or null list must be handled.
 */
data class ResPosSubOrder(
    @SerializedName("entryTime")
    var entryTime: String,
    @SerializedName("updatedTime")
    var updatedTime: String,
    @SerializedName("version")
    var version: String,
    @SerializedName("subOrderId")
    var subOrderId: String,
    @SerializedName("orderId")
    var orderId: String,
    @SerializedName("state")
    var state: String,
    @SerializedName("totalAmount")
    var totalAmount: Double,
    @SerializedName("amountBeforeDiscount")
    var amountBeforeDiscount: Double,
    @SerializedName("discount")
    var discount: Int,
    @SerializedName("number")
    var number: Int,
    @SerializedName("created")
    var created: String,
    @SerializedName("discountDetail")
    var discountDetail: String,
    @SerializedName("items")
    var items: List<ResPosItem>?
)
