/*
 * Carries one invoice as Gson reads it from JSON, with each property bound to the key named in its
 * SerializedName. Here transactionDate arrives as a Long number. Only paymentOptionName,
 * redirectDataEmoney and redirectURL are typed nullable, so those three are the ones callers
 * should expect to be absent.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * There is no no-argument constructor, so Gson fills the fields by reflection. A key missing from
 * the JSON can therefore still leave a non-null String property holding null.
 */
data class ResInvoice(

    @SerializedName("id")
    var id: String,
    @SerializedName("transactionDate")
    var transactionDate: Long,
    @SerializedName("transactionNo")
    var transactionNo: String,
    @SerializedName("transactionType")
    var transactionType: String,
    @SerializedName("paymentOptionName")
    var paymentOptionName: String?,
    @SerializedName("status")
    var status: String,
    @SerializedName("userName")
    var userName: String,
    @SerializedName("userPhone")
    var userPhone: String,
    @SerializedName("userId")
    var userId: String,
    @SerializedName("totalAmount")
    var totalAmount: Double,
    @SerializedName("merchantTransactionNumber")
    var merchantTransactionNumber: String,
    @SerializedName("merchantName")
    var merchantName: String,
    @SerializedName("merchantId")
    var merchantId: String,
    @SerializedName("storeName")
    var storeName: String,
    @SerializedName("storeId")
    var storeId: String,
    @SerializedName("redirectDataEmoney")
    var redirectDataEmoney: RedirectDataEmoney?,
    @SerializedName("redirectURL")
    var redirectURL: String?) : Serializable {
}
