/*
 * Carries the paging, sorting and filter values of a payment history request, which Gson maps to
 * JSON keys.
 */
package app.network.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * No parameter has a default, so all ten must be passed. paymentMethod is written to JSON under
 * the key paymentOptionName, not under its own name.
 */
data class ReqPaymentHistory(
    @SerializedName("page")
    var page: Int,
    @SerializedName("size")
    var size: Int,
    @SerializedName("sortDirection")
    var sortDirection: String,
    @SerializedName("sortBy")
    var sortBy: String,
    @SerializedName("requestDateFrom")
    var requestDateFrom: String,
    @SerializedName("requestDateTo")
    var requestDateTo: String,
    @SerializedName("status")
    var status: String,
    @SerializedName("transactionType")
    var transactionType: String,
    @SerializedName("paymentOptionName")
    var paymentMethod: String,
    @SerializedName("accountNumber")
    var accountNumber: String
) : Serializable
