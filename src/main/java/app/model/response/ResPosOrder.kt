/*
 * Holds one order as parsed by Gson from JSON, with order totals, customer and cancellation
 * fields, and nested objects for sub-orders, payment, shipping, invoice, store and taxes. Gson
 * fills each field from the key named in its @SerializedName, so the JSON spelling is kept as
 * sent, such as costumerId and costumer beside customerName, and changing a key string stops that
 * field from being filled. Because the class is Serializable, Java serialization of an order also
 * writes every nested object, which succeeds only if each nested type is Serializable too.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Money fields use different types: totalAmount, totalPayment, discountAmount and additionalFee
 * are Int, amountBeforeFee is Double, and change, paymentChange, taxValue and taxPercent are
 * String, so any sum across them needs conversion to one type first. Only storePoint and store are
 * declared nullable; Gson does not enforce Kotlin nullability, so a key missing from the JSON
 * still leaves a non-null field holding null. subOrder and tax keep the order of the JSON arrays.
 */
data class ResPosOrder(
        @SerializedName("entryTime")
        val entryTime: String,
        @SerializedName("updatedTime")
        val updatedTime: String,
        @SerializedName("version")
        val version: String,
        @SerializedName("orderId")
        val orderId: String,
        @SerializedName("orderName")
        val orderName: String,
        @SerializedName("costumerId")
        val costumerId: String,
        @SerializedName("totalAmount")
        val totalAmount: Int,
        @SerializedName("totalPayment")
        val totalPayment: Int,
        @SerializedName("change")
        val change: String,
        @SerializedName("paymentChange")
        val paymentChange: String,
        @SerializedName("amountBeforeFeeAndDiscount")
        val amountBeforeFeeAndDiscount: Int,
        @SerializedName("taxValue")
        val taxValue: String,
        @SerializedName("taxName")
        val taxName: String,
        @SerializedName("taxPercent")
        val taxPercent: String,
        @SerializedName("amountBeforeFee")
        val amountBeforeFee: Double,
        @SerializedName("customerName")
        val customerName: String,
        @SerializedName("customerPhone")
        val customerPhone: String,
        @SerializedName("state")
        val state: String,
        @SerializedName("status")
        val status: String,
        @SerializedName("account")
        val account: String,
        @SerializedName("storeId")
        val storeId: String,
        @SerializedName("pointId")
        val pointId: String,
        @SerializedName("groupId")
        val groupId: String,
        @SerializedName("created")
        val created: String,
        @SerializedName("discountAmount")
        val discountAmount: Int,
        @SerializedName("additionalFee")
        val additionalFee: Int,
        @SerializedName("closeDate")
        val closeDate: String,
        @SerializedName("costumer")
        val costumer: String,
        @SerializedName("cancelById")
        val cancelById: String,
        @SerializedName("reason")
        val reason: String,
        @SerializedName("cancelByType")
        val cancelByType: String,
        @SerializedName("cancelBy")
        val cancelBy: String,
        @SerializedName("cancelDate")
        val cancelDate: String,
        @SerializedName("fromBayarind")
        val fromBayarind: String,
        @SerializedName("subOrder")
        val subOrder: List<PosSubOrder>,
        @SerializedName("reffNumber")
        val reffNumber: String,
        @SerializedName("paymentDate")
        val paymentDate: String,
        @SerializedName("paymentStatus")
        val paymentStatus: String,
        @SerializedName("storePoint")
        val storePoint: ResStorePoint?,
        @SerializedName("payment")
        val payment: PosOrderPayment,
        @SerializedName("shipping")
        val shipping: ShippingOrder,
        @SerializedName("deliveryStatusName")
        val deliveryStatusName: String,
        @SerializedName("invoice")
        val invoice: InvoicePosOrder,
        @SerializedName("store")
        val store: ResStoreOrder?,
        @SerializedName("tax")
        val tax: List<Tax>
) : Serializable{

}
