/*
 * Describes the body for paying an order from the wallet, with optional promos, shipping and
 * delivery data on top of BaseRequest.
 */
package app.network.request

import app.model.types.OrderType
import com.google.gson.annotations.SerializedName

data class ReqPaymentOrderWallet(
    @SerializedName("pin")
    val pin: String,

    @SerializedName("merchantTransactionNumber")
    val merchantTransactionNumber: String?,

    @SerializedName("merchantId")
    val merchantId: String?,

    @SerializedName("selectedPromo")
    var selectedPromo: List<Promo> = listOf(),

    @SerializedName("shipping")
    var shipping: ShippingInfo? = null,

    @SerializedName("deliveryAditionalData")
    var deliveryAditionalData: String = ""

) : BaseRequest() {
    /**
     * Declared in the class body rather than the constructor, so it stays out of equals, copy and
     * toString yet is still serialized, always as OrderType.ORDER.type.
     */
    @SerializedName("transactionType")
    val transactionType: String = OrderType.ORDER.type
}
