/*
 * Serializable holder of four required, mutable string fields that have no Gson key annotations.
 */
package app.network.request

import java.io.Serializable

data class ReqOtpOneKlik(
    var xcoid: String,
    var transactionNo: String,
    var msisdnid: String,
    var deliveryAditionalData: String
) : Serializable
