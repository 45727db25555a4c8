package app.model.response

import app.model.OrderDetail
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ResOrderDetail (
        @SerializedName("entryTime")
        var entryTime: Double,
        @SerializedName("updatedTime")
        var updatedTime: Double,
        @SerializedName("orderId")
        var orderId: Int,
        @SerializedName("totalAmount")
        var totalAmount: Double,
        @SerializedName("amountBeforeFeeAndDiscount")
        var amountBeforeFeeAndDiscount: Double,
        @SerializedName("amountBeforeFee")
        var amountBeforeFee: Double,
        @SerializedName("customerName")
        var customerName: String?,
        @SerializedName("customerPhone")
        var customerPhone: String?,
        @SerializedName("state")
        var state: Int,
        @SerializedName("status")
        var status: Int,
        @SerializedName("storeId")
        var storeId: Int,
        @SerializedName("pointId")
        var pointId: Int,
        @SerializedName("discountAmount")
        var discountAmount: Boolean,
        @SerializedName("additionalFee")
        var additionalFee: Boolean,
        @SerializedName("subOrder")
        var subOrder: List<SubOrder>?
) : Serializable {
    /**
     * Builds an OrderDetail from fourteen of this object's properties, passed by position in
     * declaration order. subOrder is not passed, so sub-orders never reach the result. Several
     * neighbouring arguments share a type, so swapping two of them would still compile.
     */
    fun toDomain(): OrderDetail {
        return OrderDetail(entryTime, updatedTime, orderId, totalAmount,
                amountBeforeFeeAndDiscount, amountBeforeFee,
                customerName, customerPhone, state, status, storeId,
                pointId, discountAmount, additionalFee)
    }
}
