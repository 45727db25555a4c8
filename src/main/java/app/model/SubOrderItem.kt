package app.model

import com.google.gson.annotations.SerializedName

/**
 * Annotations target the backing field, where Gson reads JSON names; JSON "id" maps to itemId as a
 * String, while other ids are Int.
 */
data class SubOrderItem(
    @field:SerializedName("id") val itemId: String,
    @field:SerializedName("sub_order_id") val subOrderId: Int,
    @field:SerializedName("product_id") val productId: Int,
    @field:SerializedName("product_name") val productName: String,
    @field:SerializedName("price_before_discount") val priceBeforeDiscount: Double,
    @field:SerializedName("price") val price: Double,
    @field:SerializedName("quantity") val quantity: Int,
    @field:SerializedName("item_state") val itemState: Int,
    @field:SerializedName("notes") val notes: String,
    @field:SerializedName("approved_quantity") val approvedQuantity: Int,
    @field:SerializedName("rejected_quantity") val rejectedQuantity: Int,
    @field:SerializedName("status") val status: Int,
    @field:SerializedName("description") val description: String
)
