/*
 * Request body for paying a web order with a PIN and amount. It also inherits paymentOptionName,
 * which is the wallet method unless a caller changes it.
 */
package app.network.request

import app.model.types.OrderType
import com.google.gson.annotations.SerializedName

data class ReqPaymentWebOrderWallet(
        @SerializedName("pin")
        val pin: String,
        @SerializedName("merchantTransactionNumber")
        val merchantTransactionNumber: String?,
        @SerializedName("merchantId")
        val merchantId: String?,
        @SerializedName("totalAmount")
        val totalAmount: Double,
        @SerializedName("userPhone")
        val userPhone: String) : PaymentMethodRequest() {
        /**
         * Declared in the body rather than the constructor, so equals, hashCode, toString and copy
         * leave it out.
         */
        @SerializedName("transactionType")
        val transactionType: String = OrderType.WEB_ORDER.type
}
