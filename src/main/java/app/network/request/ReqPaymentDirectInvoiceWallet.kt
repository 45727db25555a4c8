/*
 * Request body for a wallet payment authorised by PIN against a direct invoice, sent as JSON
 * through the Gson field names.
 */
package app.network.request

import app.model.types.OrderType
import com.google.gson.annotations.SerializedName

data class ReqPaymentDirectInvoiceWallet(
    @SerializedName("pin")
    val pin: String,
    @SerializedName("merchantTransactionNumber")
    val merchantTransactionNumber: String?,
    @SerializedName("merchantId")
    val merchantId: String?,
) : PaymentMethodRequest() {
    /**
     * Declared in the body, so it is fixed to the direct-invoice type and left out of the data
     * class's equals, copy and toString.
     */
    @SerializedName("transactionType")
    val transactionType: String = OrderType.DIRECT_INVOICE.type
}
