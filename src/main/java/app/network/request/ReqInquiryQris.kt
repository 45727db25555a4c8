/*
 * Plain holder of QRIS inquiry fields with no SerializedName annotations, so Gson keys them by
 * property name; only pan can be reassigned.
 */
package app.network.request

data class ReqInquiryQris(
        var pan: String,
        val feeAmount: String,
        val issuerId: String,
        val forwardingId: String,
        val terminalId: String,
        val productIndicator: String,
        val currencyCode: String,
        val merchantType: String
)
