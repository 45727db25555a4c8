/*
 * Describes one invoice or transaction record that Gson parses from JSON, grouping payment,
 * merchant, store, bill and shipping details into one object. Three helpers read the single status
 * field: two check the position of the enum constant, and one compares it directly with PENDING.
 */
package app.model.response

import app.model.types.PaymentMethod
import app.model.types.PaymentStatus
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * totalAmount is the only var, so it alone can be reassigned after parsing; when the constructor
 * is called without them, adminFee, transactionFeeAmount and totalVoidRefundAmount default to 0.0,
 * and ppobStatus and rrn default to an empty string.
 */
data class ResInvoiceOrder(
    @SerializedName("id")
    val id: String,
    @SerializedName("transactionDate")
    val transactionDate: Long,
    @SerializedName("transactionNo")
    val transactionNo: String,
    @SerializedName("transactionType")
    val transactionType: String,
    @SerializedName("paymentOptionName")
    val paymentOptionName: PaymentMethod? = null,
    @SerializedName("status")
    val status: PaymentStatus,
    @SerializedName("userName")
    val userName: String,
    @SerializedName("userPhone")
    val userPhone: String,
    @SerializedName("userId")
    val userId: String,
    @SerializedName("totalAmount")
    var totalAmount: Double,
    @SerializedName("pin")
    val pin: String? = null,
    @SerializedName("merchantTransactionNumber")
    val merchantTransactionNumber: String? = null,
    @SerializedName("merchantName")
    val merchantName: String? = null,
    @SerializedName("merchantId")
    val merchantId: String? = null,
    @SerializedName("storeName")
    val storeName: String,
    @SerializedName("storeId")
    val storeId: String? = null,
    @SerializedName("destinationAccount")
    val destinationAccount: String? = null,
    @SerializedName("destinationUserName")
    val destinationUserName: String? = null,
    @SerializedName("namaProduk")
    val namaProduk: String,
    @SerializedName("idpel")
    val idpel: String,
    @SerializedName("periode")
    val periode: String,
    @SerializedName("token")
    val token: String,
    @SerializedName("namaPelanggan")
    val namaPelanggan: String,
    @SerializedName("totalVoidRefundAmount")
    val totalVoidRefundAmount: Double = 0.0,
    @SerializedName("shippingData")
    val shippingData: ShippingData? = null,
    @SerializedName("adminFee")
    val adminFee: Double = 0.0,
    @SerializedName("ppobStatus")
    val ppobStatus: String = "",
    @SerializedName("rrn")
    val rrn: String = "",
    @SerializedName("transactionFeeAmount")
    val transactionFeeAmount: Double = 0.0,
): Serializable {
    // true only for the first and the fifth PaymentStatus constant
    val isSuccess : Boolean get(){
        // Matching on ordinal ties the result to the declaration order in PaymentStatus: a status
        // at position 4 gives true and one at position 1 gives false, and inserting or reordering
        // constants shifts which statuses count.
        return when(status.ordinal){
            0, 4 -> true
            else -> false
        }
    }
    // An invoice can still be paid while it is pending.
    fun isPayable(): Boolean = status == PaymentStatus.PENDING

    // true only for the first and the fifth PaymentStatus constant
    val isCompleted : Boolean get(){
        // This uses the same ordinal set as isSuccess, so the two agree for every status; editing
        // one set without the other makes them differ.
        return when(status.ordinal){
            0, 4 -> true
            else -> false
        }
    }
}
