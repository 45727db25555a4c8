/*
 * Request body for paying a dynamic QR from a wallet by PIN, with total amount, payer phone and
 * extra data that defaults to empty.
 */
package app.network.request

import app.model.types.OrderType
import com.google.gson.annotations.SerializedName

data class ReqPaymentDynamicWallet(
    @SerializedName("pin")
    val pin: String,
    @SerializedName("merchantTransactionNumber")
    val merchantTransactionNumber: String?,
    @SerializedName("merchantId")
    val merchantId: String?,
    @SerializedName("totalAmount")
    val totalAmount: Double,
    @SerializedName("userPhone")
    val userPhone: String,
    @SerializedName("additionalData")
    var additionalData: String = ""
) : PaymentMethodRequest() {
    /**
     * A body property, so every instance carries the QR_DYNAMIC type and it plays no part in
     * data-class equality or copy.
     */
    @SerializedName("transactionType")
    val transactionType: String = OrderType.QR_DYNAMIC.type
}
