/*
 * Builds the body of a wallet payment that carries a PIN, a total amount, membership and seller
 * data, and card details, inheriting whatever BaseRequest adds.
 */
package app.network.request

import com.google.gson.annotations.SerializedName

/**
 * Every property is var, so callers may change any field, such as the card data, after
 * construction; merchantId is the only nullable one, and Gson leaves out null fields unless
 * serializeNulls is enabled.
 */
data class ReqPaymentMercyWallet(
    @SerializedName("pin")
    var pin: String,
    @SerializedName("merchantId")
    var merchantId: String?,
    @SerializedName("totalAmount")
    var totalAmount: Double,
    @SerializedName("membershipId")
    var membershipId: String,
    @SerializedName("sellerUsername")
    var sellerUsername: String,
    @SerializedName("transactionType")
    var transactionType: String,
    @SerializedName("eventId")
    var eventId: String,
    @SerializedName("cardTokenUse")
    var cardTokenUse: String,
    @SerializedName("cardToken")
    var cardToken: String,
    @SerializedName("cardSecurityCode")
    var cardSecurityCode: String,
    @SerializedName("cardNo")
    var cardNo: String,
    @SerializedName("cardExpiryYear")
    var cardExpiryYear: String,
    @SerializedName("cardExpiryMonth")
    var cardExpiryMonth: String,
    @SerializedName("cardType")
    var cardType: String,
    @SerializedName("cardName")
    var cardName: String
) : BaseRequest()
