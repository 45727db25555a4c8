/*
 * Carries the result of a payment as Gson reads it from JSON, binding each property to the key in
 * its SerializedName. Compared with ResInvoice, transactionDate arrives here as a String and
 * merchantId as a Long, so the same keys are typed differently in the two classes.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The JSON key paymentOptionName is read into the property paymentMethod, so code must use that
 * name. Only textCampign, redirectURL and redirectData are nullable. With no default values, Gson
 * sets fields by reflection, and a missing key can still leave any other property null.
 */
data class ResPayment(
    @SerializedName("id")
    var id: String,
    @SerializedName("transactionDate")
    var transactionDate: String,
    @SerializedName("transactionNo")
    var transactionNo: String,
    @SerializedName("transactionType")
    var transactionType: String,
    @SerializedName("paymentOptionName")
    var paymentMethod: String,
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
    @SerializedName("pin")
    var pin: String,
    @SerializedName("merchantTransactionNumber")
    var merchantTransactionNumber: String,
    @SerializedName("merchantName")
    var merchantName: String,
    @SerializedName("merchantId")
    var merchantId: Long,
    @SerializedName("storeName")
    var storeName: String,
    @SerializedName("storeId")
    var storeId: String,
    @SerializedName("token")
    var token: String,
    @SerializedName("textCampign")
    var textCampign: String?,
    @SerializedName("redirectURL")
    var redirectURL: String?,
    @SerializedName("redirectData")
    var redirectData: CcRedirectUrl.RedirectData?
) : Serializable {

}
