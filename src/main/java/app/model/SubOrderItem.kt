/*
 * Maps one sub-order line item from snake_case JSON keys onto camelCase fields. It carries prices
 * before and after discount, the ordered, approved and rejected quantities, and state codes.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class SubOrderItem(
    @field:SerializedName("id") @JvmField val itemId: String,
    @field:SerializedName("sub_order_id") @JvmField val subOrderId: Int,
    @field:SerializedName("product_id") @JvmField val productId: Int,
    @field:SerializedName("product_name") @JvmField val productName: String,
    @field:SerializedName("price_before_discount") @JvmField val priceBeforeDiscount: Double,
    @field:SerializedName("price") @JvmField val price: Double,
    @field:SerializedName("quantity") @JvmField val quantity: Int,
    @field:SerializedName("item_state") @JvmField val itemState: Int,
    @field:SerializedName("notes") @JvmField val notes: String,
    @field:SerializedName("approved_quantity") @JvmField val approvedQuantity: Int,
    @field:SerializedName("rejected_quantity") @JvmField val rejectedQuantity: Int,
    @field:SerializedName("status") @JvmField val status: Int,
    @field:SerializedName("description") @JvmField val description: String
)
