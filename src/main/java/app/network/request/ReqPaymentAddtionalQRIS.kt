/*
 * Holds the fields of a QRIS payment request as plain strings, all mutable and all empty by
 * default. A caller can create an empty instance and fill in fields one at a time before sending
 * or passing it on.
 */
package app.network.request

import java.io.Serializable

/**
 * There are no SerializedName annotations here, so a name-based serializer such as Gson would use
 * these property names as the keys. Any field left unset is sent as an empty string rather than
 * null.
 */
data class ReqPaymentAddtionalQRIS(
    var pan :String ="",
    var processingCode :String ="",
    var transactionAmount :String ="",
    var transmissionDateTime :String ="",
    var systemTraceAuditNumber :String ="",
    var localTransactionDateTime :String ="",
    var settlementDate :String ="",
    var captureDate :String ="",
    var merchantType :String ="",
    var posEntryMode :String ="",
    var feeType :String ="",
    var feeAmount :String ="",
    var acquirerId :String ="",
    var issuerId :String ="",
    var forwardingId :String ="",
    var rrn :String ="",
    var approvalCode :String ="",
    var terminalId :String ="",
    var merchantId :String ="",
    var merchantName :String ="",
    var merchantCity :String ="",
    var merchantCountry :String ="",
    var productIndicator :String ="",
    var customerData :String ="",
    var merchantCriteria :String ="",
    var currencyCode :String ="",
    var postalCode :String ="",
    var additionalField :String ="",
    var customerPan :String = ""
):Serializable
