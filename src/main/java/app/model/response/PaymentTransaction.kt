/*
 * Holds one payment transaction as read from JSON by Gson, with each property bound to the key
 * named in its @SerializedName annotation. Every property is a mutable var with a default value,
 * so the class has a no-argument constructor. Any key missing from the payload leaves its property
 * at null or 0. The class implements Serializable, so a filled instance can be passed whole to
 * components that accept Serializable values.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PaymentTransaction : Serializable {
    @SerializedName("xcoid")
    var xcoid: String? = null
    @SerializedName("transactionDate")
    var transactionDate: Int = 0
    @SerializedName("transactionID")
    var transactionID: String? = null
    @SerializedName("description")
    var description: String? = null
    @SerializedName("status")
    var status: String? = null
    @SerializedName("storeName")
    var storeName: String? = null
    @SerializedName("otp")
    var otp: String? = null
    @SerializedName("userId")
    var userId: String? = null
    @SerializedName("userName")
    var userName: String? = null
    @SerializedName("merchantTransactionNumber")
    var merchantTransactionNumber: String? = null
    @SerializedName("userPhone")
    var userPhone: Int = 0
    @SerializedName("transactionNo")
    var transactionNo: String? = null
    @SerializedName("customerName")
    var customerName: String? = null
    /**
     * Amounts have different types: totalAmount is read as a whole number, while adminFee and
     * billAmount below are kept as text and must be parsed before any arithmetic.
     */
    @SerializedName("totalAmount")
    var totalAmount: Int = 0
    @SerializedName("merchantName")
    var merchantName: String? = null
    @SerializedName("transactionTime")
    var transactionTime: Int = 0
    @SerializedName("merchantId")
    var merchantId: Int = 0
    @SerializedName("destinationAccount")
    var destinationAccount: String? = null
    @SerializedName("paymentOptionName")
    var paymentOptionName: String? = null
    @SerializedName("adminFee")
    var adminFee: String? = null
    @SerializedName("pin")
    var pin: String? = null
    @SerializedName("customerIDMerchant")
    var customerIDMerchant: String? = null
    @SerializedName("id")
    var id: String? = null
    @SerializedName("destinationUserName")
    var destinationUserName: String? = null
    @SerializedName("msisdnid")
    var msisdnid: String? = null
    /**
     * Gson matches keys case-sensitively, so "merchantID" here and "merchantId" above are separate
     * keys that fill separate properties, and a payload may set either, both or neither.
     */
    @SerializedName("merchantID")
    var merchantID: Int = 0
    @SerializedName("deviceInfo")
    var deviceInfo: String? = null
    @SerializedName("redirectData")
    var redirectData: String? = null
    @SerializedName("transactionType")
    var transactionType: String? = null
    @SerializedName("storeId")
    var storeId: Int = 0
    @SerializedName("billAmount")
    var billAmount: String? = null
    @SerializedName("redirectURL")
    var redirectURL: String? = null
    @SerializedName("paymentType")
    var paymentType: String? = null
}
