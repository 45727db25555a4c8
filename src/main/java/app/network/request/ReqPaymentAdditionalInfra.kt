/*
 * Groups a transaction type, member id and bill list for Gson; by default Gson leaves out listBill
 * when it is null.
 */
package app.network.request

import com.google.gson.annotations.SerializedName

data class ReqPaymentAdditionalInfra(
    @SerializedName("transactionType")
    val transactionType: String,
    @SerializedName("listBill")
    val listBill: List<ListBillItem>?,
    @SerializedName("memberId")
    val memberId: String
)
