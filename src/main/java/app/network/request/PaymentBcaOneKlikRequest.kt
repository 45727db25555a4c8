/*
 * Holds the details of a one-click payment. Only transactionNo and transactionType must be given;
 * the rest default to null, empty strings, an empty promo list or the option name ONE_KLIK. Every
 * property is a var, so callers can fill it in after construction.
 */
package app.network.request

data class PaymentBcaOneKlikRequest(
    var transactionNo: String,
    var transactionType: String,
    var membershipId: String? = null,
    var sellerUsername: String? = null,
    var eventId: String? = null,
    var paymentOptionName: String = "ONE_KLIK",
    var storeId: String = "",
    var transactionID: String = "",
    var ppobType: String = "",
    var shipping: ShippingInfo? = null,
    var deliveryAditionalData: String = "",
    var selectedPromo: List<Promo> = emptyList(),
    var additionalData: String = "",
    var userAccount: String = "",
    var storeName: String = ""
) {
    /**
     * Prints all fifteen properties in declaration order under a label that differs from the class
     * name.
     */
    override fun toString(): String =
        "ReqPaymentBcaOneKlik(transactionNo=$transactionNo, transactionType=$transactionType, " +
            "membershipId=$membershipId, sellerUsername=$sellerUsername, eventId=$eventId, " +
            "paymentOptionName=$paymentOptionName, storeId=$storeId, transactionID=$transactionID, " +
            "ppobType=$ppobType, shipping=$shipping, deliveryAditionalData=$deliveryAditionalData, " +
            "selectedPromo=$selectedPromo, additionalData=$additionalData, userAccount=$userAccount, " +
            "storeName=$storeName)"
}
