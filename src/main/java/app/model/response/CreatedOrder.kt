/*
 * Holds an order record with transaction, merchant, seller, store, user, status and amount data
 * mapped from camelCase JSON keys by Gson. Only merchantId and totalAmount are primitives, and
 * both default to 0 when their key is absent; every other property is nullable text. equals and
 * hashCode run over the same seventeen properties in the same order, and toString prints them all
 * for logs.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CreatedOrder(): Serializable {

    @SerializedName("transactionNumber")
    var transactionNumber: String? = null

    /**
     * The date is kept as the server's text and never parsed here, so sorting or comparing records
     * by date requires parsing it first.
     */
    @SerializedName("transactionDate")
    var transactionDate: String? = null

    /**
     * This is a Long, so the JSON value must fit in 64 bits. An absent key leaves 0, which cannot
     * be told apart from a merchant id of 0.
     */
    @SerializedName("merchantId")
    var merchantId: Long = 0

    @SerializedName("merchantTransactionNumber")
    var merchantTransactionNumber: String? = null

    @SerializedName("merchantName")
    var merchantName: String? = null

    @SerializedName("sellerId")
    var sellerId: String? = null

    @SerializedName("sellerName")
    var sellerName: String? = null

    @SerializedName("sellerPhone")
    var sellerPhone: String? = null

    @SerializedName("sellerAddress")
    var sellerAddress: String? = null

    @SerializedName("storeId")
    var storeId: String? = null

    @SerializedName("pointId")
    var pointId: String? = null

    @SerializedName("userId")
    var userId: String? = null

    @SerializedName("userName")
    var userName: String? = null

    @SerializedName("userPhone")
    var userPhone: String? = null

    @SerializedName("status")
    var status: String? = null

    @SerializedName("description")
    var description: String? = null

    /**
     * Held as a Double, so amounts carry binary floating-point rounding. equals compares the value
     * exactly, so 0.1 + 0.2 computed elsewhere will not match a parsed 0.3.
     */
    @SerializedName("totalAmount")
    var totalAmount: Double = 0.0

    /**
     * Returns early for the same instance or for anything that is not a CreatedOrder. It then
     * compares property by property and stops at the first difference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CreatedOrder) return false

        if (transactionNumber != other.transactionNumber) return false
        if (transactionDate != other.transactionDate) return false
        if (merchantId != other.merchantId) return false
        if (merchantTransactionNumber != other.merchantTransactionNumber) return false
        if (merchantName != other.merchantName) return false
        if (sellerId != other.sellerId) return false
        if (sellerName != other.sellerName) return false
        if (sellerPhone != other.sellerPhone) return false
        if (sellerAddress != other.sellerAddress) return false
        if (storeId != other.storeId) return false
        if (pointId != other.pointId) return false
        if (userId != other.userId) return false
        if (userName != other.userName) return false
        if (userPhone != other.userPhone) return false
        if (status != other.status) return false
        if (description != other.description) return false
        if (totalAmount != other.totalAmount) return false

        return true
    }

    /**
     * Combines the same properties as equals with a factor of 31. Nullable strings add 0 when
     * null, merchantId adds Long.hashCode and totalAmount adds Double.hashCode. Because each step
     * multiplies the running result, swapping two lines changes almost every hash even though
     * equals is unaffected. Example: merchantId 7 contributes 7, since Long.hashCode of a small
     * positive value is the value itself.
     */
    override fun hashCode(): Int {
        var result = transactionNumber?.hashCode() ?: 0
        result = 31 * result + (transactionDate?.hashCode() ?: 0)
        result = 31 * result + merchantId.hashCode()
        result = 31 * result + (merchantTransactionNumber?.hashCode() ?: 0)
        result = 31 * result + (merchantName?.hashCode() ?: 0)
        result = 31 * result + (sellerId?.hashCode() ?: 0)
        result = 31 * result + (sellerName?.hashCode() ?: 0)
        result = 31 * result + (sellerPhone?.hashCode() ?: 0)
        result = 31 * result + (sellerAddress?.hashCode() ?: 0)
        result = 31 * result + (storeId?.hashCode() ?: 0)
        result = 31 * result + (pointId?.hashCode() ?: 0)
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + (userName?.hashCode() ?: 0)
        result = 31 * result + (userPhone?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + totalAmount.hashCode()
        return result
    }

    /**
     * The output is labelled ResCreateOrder and lists every property in declaration order.
     */
    override fun toString(): String {
        return "ResCreateOrder(" +
                "transactionNumber=" + transactionNumber +
                ", transactionDate=" + transactionDate +
                ", merchantId=" + merchantId +
                ", merchantTransactionNumber=" + merchantTransactionNumber +
                ", merchantName=" + merchantName +
                ", sellerId=" + sellerId +
                ", sellerName=" + sellerName +
                ", sellerPhone=" + sellerPhone +
                ", sellerAddress=" + sellerAddress +
                ", storeId=" + storeId +
                ", pointId=" + pointId +
                ", userId=" + userId +
                ", userName=" + userName +
                ", userPhone=" + userPhone +
                ", status=" + status +
                ", description=" + description +
                ", totalAmount=" + totalAmount +
                ')'
    }
}
