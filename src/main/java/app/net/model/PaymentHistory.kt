/*
 * A Gson-mapped, Serializable payment record. It holds transaction identifiers and type, status,
 * user and destination details, merchant and store data, the total amount and bill-related fields.
 * Nullable types mark the optional fields.
 */
package app.net.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PaymentHistory(

        @SerializedName("id") var id: String,
        @SerializedName("transactionDate") var transactionDate: Long,
        @SerializedName("transactionNo") var transactionNo: String,
        @SerializedName("transactionType") var transactionType: String,
        @SerializedName("paymentOptionName") var paymentMethod: String,
        @SerializedName("status") var status: String,
        @SerializedName("userName") var userName: String?,
        @SerializedName("userPhone") var userPhone: String,
        @SerializedName("userId") var userId: String?,
        @SerializedName("totalAmount") var totalAmount: Double,
        @SerializedName("pin") var pin: String?,
        @SerializedName("merchantTransactionNumber") var merchantTransactionNumber: String?,
        @SerializedName("merchantName") var merchantName: String?,
        @SerializedName("merchantId") var merchantId: String?,
        @SerializedName("storeName") var storeName: String?,
        @SerializedName("storeId") var storeId: String?,
        @SerializedName("destinationAccount") var destinationAccount: String?,
        @SerializedName("destinationUserName") var destinationUserName: String?,
        @SerializedName("namaProduk") var namaProduk: String?,
        @SerializedName("idpel") var idpel: String?,
        @SerializedName("periode") var periode: String?


) : Serializable
