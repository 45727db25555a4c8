/*
 * Holds one payment request as mutable properties with defaults: PIN, card details, amounts,
 * store, merchant, promos and shipping. Every constructor parameter has a default, so an instance
 * can be built empty and filled in step by step. Implementing Serializable lets it go where
 * java.io serialization is expected.
 */
package app.network.request

import java.io.Serializable

/**
 * Most strings default to "" and are non-null. Only merchantTransactionNumber, merchantId,
 * cardSecurityCode and shipping accept null. The generated equals, hashCode and copy still cover
 * every field, card data included.
 */
data class ReqGlobalPayment(
    var pin: String = "",
    var merchantTransactionNumber: String? = "",
    var merchantId: String? = "",
    var selectedPromo: List<Promo> = listOf(),
    var shipping: ShippingInfo? = null,
    var deliveryAditionalData: String = "",

    var transactionType: String = "",
    var paymentOptionName: String = "",
    var storeId: String = "",
    var totalAmount: Double = 0.0,
    var adminFee: Double = 0.0,
    var additionalData: String = "",
    var transactionID: String = "",
    var cardToken: String = "",
    var cardSecurityCode: String? = "",
    var cardTokenUse: String = "",
    var cardNo: String = "",
    var cardType: String = "",
    var cardName: String = "",
    var cardExpiryYear: String = "",
    var cardExpiryMonth: String = "",
    var cardModel: String = "",
    var newVersion: Boolean = false,
    var membershipId: String = "",
    var sellerUsername: String = "",
    var eventId: String = "",
    var userAccount: Int = 0,
    var storeName: String = "",
    var merchantName: String = "",
    var userPhone: String = "",
    var transactionNo: String = ""


) : Serializable {
    /**
     * Replaces the generated toString so that pin, cardToken, cardSecurityCode and cardNo print as
     * *** rather than their values, while the other fields print as they are.
     */
    override fun toString(): String {
        return "ReqGlobalPayment(pin='***', merchantTransactionNumber=$merchantTransactionNumber, " +
                "merchantId=$merchantId, selectedPromo=$selectedPromo, shipping=$shipping, " +
                "deliveryAditionalData='$deliveryAditionalData', transactionType='$transactionType', " +
                "paymentOptionName='$paymentOptionName', storeId='$storeId', totalAmount=$totalAmount, " +
                "adminFee=$adminFee, additionalData='$additionalData', transactionID='$transactionID', " +
                "cardToken='***', cardSecurityCode=***, cardTokenUse='$cardTokenUse', " +
                "cardNo='***', cardType='$cardType', cardName='$cardName', " +
                "cardExpiryYear='$cardExpiryYear', cardExpiryMonth='$cardExpiryMonth', cardModel='$cardModel', " +
                "newVersion=$newVersion, membershipId='$membershipId', sellerUsername='$sellerUsername', " +
                "eventId='$eventId', userAccount=$userAccount, storeName='$storeName', " +
                "merchantName='$merchantName', userPhone='$userPhone')"
    }
}
