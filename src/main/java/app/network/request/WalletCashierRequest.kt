/*
 * Builds the body of a QR cashier wallet payment, with PIN, merchant, store, amount and free-form
 * additional data.
 */
package app.network.request

import app.model.types.OrderType
import com.google.gson.annotations.SerializedName

/**
 * Gson also serializes any fields inherited from BaseRequest. The additionalData field is var, so
 * it can be replaced before sending.
 */
data class WalletCashierRequest (
    @SerializedName("pin")
    val pin : String,
    @SerializedName("merchantId")
    val merchantId : String?,
    @SerializedName("storeId")
    val storeId : String?,
    @SerializedName("totalAmount")
    val totalAmount : Double,
    @SerializedName("userAccount")
    val userAccount : Int?,
    @SerializedName("storeName")
    val storeName : String?,
    @SerializedName("merchantName")
    val merchantName : String?,
    @SerializedName("additionalData")
    var additionalData: String

) : BaseRequest() {
    // Declared outside the constructor so it stays out of equals, hashCode and toString
    @SerializedName("transactionType")
    val transactionType : String = OrderType.QR_CASHIER.type
}
