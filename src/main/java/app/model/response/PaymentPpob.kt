/*
 * Carries a payment transaction record decoded by Gson, with each property tied to the JSON key
 * named in its @SerializedName. Every property except token and textCampign is a lateinit String,
 * so the record is only usable once the JSON has supplied all of them. equals, hashCode and
 * toString read every property, and they throw UninitializedPropertyAccessException if any
 * lateinit one is missing. Amounts, ids and dates are all kept as text, so comparisons are made on
 * the exact strings received.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PaymentPpob : Serializable {
    @SerializedName("id")
    lateinit var id: String

    @SerializedName("transactionDate")
    lateinit var transactionDate: String

    @SerializedName("transactionNo")
    lateinit var transactionNo: String

    @SerializedName("transactionType")
    lateinit var transactionType: String

    @SerializedName("paymentOptionName")
    lateinit var paymentOptionName: String

    @SerializedName("status")
    lateinit var status: String

    @SerializedName("userName")
    lateinit var userName: String

    @SerializedName("userPhone")
    lateinit var userPhone: String

    @SerializedName("userId")
    lateinit var userId: String

    /**
     * Kept as a String, not a number, so "10000" and "10000.00" are unequal in equals and hash
     * differently.
     */
    @SerializedName("totalAmount")
    lateinit var totalAmount: String

    @SerializedName("pin")
    lateinit var pin: String

    @SerializedName("merchantTransactionNumber")
    lateinit var merchantTransactionNumber: String

    @SerializedName("merchantName")
    lateinit var merchantName: String

    /**
     * Tied to the key "merchantId". Gson matches keys case-sensitively, so "merchantID" below
     * fills a separate property.
     */
    @SerializedName("merchantId")
    lateinit var merchantId: String

    @SerializedName("storeName")
    lateinit var storeName: String

    @SerializedName("storeId")
    lateinit var storeId: String

    @SerializedName("destinationAccount")
    lateinit var destinationAccount: String

    @SerializedName("destinationUserName")
    lateinit var destinationUserName: String

    /**
     * redirectURL and redirectData are lateinit too, so a response that omits either cannot be
     * compared, hashed or printed.
     */
    @SerializedName("redirectURL")
    lateinit var redirectURL: String

    @SerializedName("redirectData")
    lateinit var redirectData: String

    @SerializedName("xcoid")
    lateinit var xcoid: String

    @SerializedName("paymentType")
    lateinit var paymentType: String

    /**
     * "transactionID" is a separate key from transactionNo and id, and each is read and compared
     * on its own.
     */
    @SerializedName("transactionID")
    lateinit var transactionID: String

    @SerializedName("transactionTime")
    lateinit var transactionTime: String

    @SerializedName("customerIDMerchant")
    lateinit var customerIDMerchant: String

    /**
     * billAmount, adminFee and totalAmount are separate strings, and nothing in this class adds
     * them up or checks them against each other.
     */
    @SerializedName("billAmount")
    lateinit var billAmount: String

    @SerializedName("adminFee")
    lateinit var adminFee: String

    @SerializedName("customerName")
    lateinit var customerName: String

    @SerializedName("description")
    lateinit var description: String

    @SerializedName("merchantID")
    lateinit var merchantID: String

    @SerializedName("otp")
    lateinit var otp: String

    @SerializedName("deviceInfo")
    lateinit var deviceInfo: String

    @SerializedName("msisdnid")
    lateinit var msisdnid: String

    @SerializedName("userAccount")
    lateinit var userAccount: String

    @SerializedName("ppobType")
    lateinit var ppobType: String

    @SerializedName("namaProduk")
    lateinit var namaProduk: String

    @SerializedName("idpel")
    lateinit var idpel: String

    @SerializedName("periode")
    lateinit var periode: String

    /**
     * Unlike the properties above, this one is nullable, so a missing "token" leaves null. equals
     * treats null as matching only another null, and hashCode folds it in as 0.
     */
    @SerializedName("token")
    var token: String? = null

    /**
     * Matches only the key spelled exactly "textCampign"; any other spelling in the JSON leaves
     * this null.
     */
    @SerializedName("textCampign")
    var textCampign: String? = null

    /**
     * Checks identity, then type, then each property in declaration order, and returns false at
     * the first difference. The order affects only how soon it stops, not the result.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentPpob) return false
        if (id != other.id) return false
        if (transactionDate != other.transactionDate) return false
        if (transactionNo != other.transactionNo) return false
        if (transactionType != other.transactionType) return false
        if (paymentOptionName != other.paymentOptionName) return false
        if (status != other.status) return false
        if (userName != other.userName) return false
        if (userPhone != other.userPhone) return false
        if (userId != other.userId) return false
        if (totalAmount != other.totalAmount) return false
        if (pin != other.pin) return false
        if (merchantTransactionNumber != other.merchantTransactionNumber) return false
        if (merchantName != other.merchantName) return false
        if (merchantId != other.merchantId) return false
        if (storeName != other.storeName) return false
        if (storeId != other.storeId) return false
        if (destinationAccount != other.destinationAccount) return false
        if (destinationUserName != other.destinationUserName) return false
        if (redirectURL != other.redirectURL) return false
        if (redirectData != other.redirectData) return false
        if (xcoid != other.xcoid) return false
        if (paymentType != other.paymentType) return false
        if (transactionID != other.transactionID) return false
        if (transactionTime != other.transactionTime) return false
        if (customerIDMerchant != other.customerIDMerchant) return false
        if (billAmount != other.billAmount) return false
        if (adminFee != other.adminFee) return false
        if (customerName != other.customerName) return false
        if (description != other.description) return false
        if (merchantID != other.merchantID) return false
        if (otp != other.otp) return false
        if (deviceInfo != other.deviceInfo) return false
        if (msisdnid != other.msisdnid) return false
        if (userAccount != other.userAccount) return false
        if (ppobType != other.ppobType) return false
        if (namaProduk != other.namaProduk) return false
        if (idpel != other.idpel) return false
        if (periode != other.periode) return false
        if (token != other.token) return false
        if (textCampign != other.textCampign) return false
        return true
    }

    /**
     * Folds the properties with multiplier 31 in the same order as equals, with Int overflow
     * wrapping around. For two properties a and b the value is 31*a.hashCode()+b.hashCode(), and
     * each further property adds one more step. It uses exactly the properties equals compares, so
     * equal records share a hash.
     */
    override fun hashCode(): Int {
        var result: Int = id.hashCode()
        result = 31 * result + transactionDate.hashCode()
        result = 31 * result + transactionNo.hashCode()
        result = 31 * result + transactionType.hashCode()
        result = 31 * result + paymentOptionName.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + userName.hashCode()
        result = 31 * result + userPhone.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + totalAmount.hashCode()
        result = 31 * result + pin.hashCode()
        result = 31 * result + merchantTransactionNumber.hashCode()
        result = 31 * result + merchantName.hashCode()
        result = 31 * result + merchantId.hashCode()
        result = 31 * result + storeName.hashCode()
        result = 31 * result + storeId.hashCode()
        result = 31 * result + destinationAccount.hashCode()
        result = 31 * result + destinationUserName.hashCode()
        result = 31 * result + redirectURL.hashCode()
        result = 31 * result + redirectData.hashCode()
        result = 31 * result + xcoid.hashCode()
        result = 31 * result + paymentType.hashCode()
        result = 31 * result + transactionID.hashCode()
        result = 31 * result + transactionTime.hashCode()
        result = 31 * result + customerIDMerchant.hashCode()
        result = 31 * result + billAmount.hashCode()
        result = 31 * result + adminFee.hashCode()
        result = 31 * result + customerName.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + merchantID.hashCode()
        result = 31 * result + otp.hashCode()
        result = 31 * result + deviceInfo.hashCode()
        result = 31 * result + msisdnid.hashCode()
        result = 31 * result + userAccount.hashCode()
        result = 31 * result + ppobType.hashCode()
        result = 31 * result + namaProduk.hashCode()
        result = 31 * result + idpel.hashCode()
        result = 31 * result + periode.hashCode()
        result = 31 * result + (token?.hashCode() ?: 0)
        result = 31 * result + (textCampign?.hashCode() ?: 0)
        return result
    }

    /**
     * Builds one line that lists every property by name, showing nullable ones as "null" when
     * absent. Like equals, it throws if a lateinit property was never set.
     */
    override fun toString(): String {
        return "ResPaymentPpob(id=$id, transactionDate=$transactionDate, transactionNo=$transactionNo, transactionType=$transactionType, paymentOptionName=$paymentOptionName, status=$status, userName=$userName, userPhone=$userPhone, userId=$userId, totalAmount=$totalAmount, pin=$pin, merchantTransactionNumber=$merchantTransactionNumber, merchantName=$merchantName, merchantId=$merchantId, storeName=$storeName, storeId=$storeId, destinationAccount=$destinationAccount, destinationUserName=$destinationUserName, redirectURL=$redirectURL, redirectData=$redirectData, xcoid=$xcoid, paymentType=$paymentType, transactionID=$transactionID, transactionTime=$transactionTime, customerIDMerchant=$customerIDMerchant, billAmount=$billAmount, adminFee=$adminFee, customerName=$customerName, description=$description, merchantID=$merchantID, otp=$otp, deviceInfo=$deviceInfo, msisdnid=$msisdnid, userAccount=$userAccount, ppobType=$ppobType, namaProduk=$namaProduk, idpel=$idpel, periode=$periode, token=$token, textCampign=$textCampign)"
    }
}
