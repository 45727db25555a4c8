/*
 * Holds a JSON reply that Gson maps onto these properties by their @SerializedName keys: a
 * redirect address, an optional nested block of card fields, and the details of one transaction,
 * its user, merchant and store. RedirectData is a nested class with no link to an outer instance,
 * so Gson can build it on its own, and the outer equals and hashCode delegate to it for
 * redirectData. hashCode and toString read every lateinit property, and equals reads them in turn
 * until a mismatch, so any unassigned one throws UninitializedPropertyAccessException.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CcRedirectUrl : Serializable {

    /**
     * Every card field is nullable with a null default, so a reply without a key leaves null here
     * rather than making reads throw.
     */
    class RedirectData : Serializable {

        @SerializedName("cardToken")
        var cardToken: String? = null

        @SerializedName("cardNo")
        var cardNo: String? = null

        @SerializedName("cardExpiryYear")
        var cardExpiryYear: String? = null

        @SerializedName("cardExpiryMonth")
        var cardExpiryMonth: String? = null

        @SerializedName("cardType")
        var cardType: String? = null

        @SerializedName("cardSecurityCode")
        var cardSecurityCode: String? = null

        /**
         * Kotlin != is null-safe here, so two instances with the same fields null are equal; the
         * first mismatch returns false.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RedirectData) return false

            if (cardToken != other.cardToken) return false
            if (cardNo != other.cardNo) return false
            if (cardExpiryYear != other.cardExpiryYear) return false
            if (cardExpiryMonth != other.cardExpiryMonth) return false
            if (cardType != other.cardType) return false
            if (cardSecurityCode != other.cardSecurityCode) return false

            return true
        }

        /**
         * Folds the fields in declaration order as result = 31 * result + hash, counting null as
         * 0. Example: with only cardToken = "a" (hash 97) set, the result is 97 * 31^5 =
         * 2777027647, which wraps in Int to -1517939649. With all six fields null, the result is
         * 0.
         */
        override fun hashCode(): Int {
            var result = cardToken?.hashCode() ?: 0
            result = 31 * result + (cardNo?.hashCode() ?: 0)
            result = 31 * result + (cardExpiryYear?.hashCode() ?: 0)
            result = 31 * result + (cardExpiryMonth?.hashCode() ?: 0)
            result = 31 * result + (cardType?.hashCode() ?: 0)
            result = 31 * result + (cardSecurityCode?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "RedirectData(cardToken=$cardToken, cardNo=$cardNo, cardExpiryYear=$cardExpiryYear, cardExpiryMonth=$cardExpiryMonth, cardType=$cardType, cardSecurityCode=$cardSecurityCode)"
        }
    }

        /**
         * Lateinit strings like this one have no default, so if the reply lacks the key, any read
         * of the property throws.
         */
        @SerializedName("id")
        lateinit var id: String


        @SerializedName("redirectURL")
        lateinit var redirectURL: String


        /**
         * Null when the reply has no redirectData object; it is compared and hashed through
         * RedirectData's own methods.
         */
        @SerializedName("redirectData")
        var redirectData: CcRedirectUrl.RedirectData? = null

        @SerializedName("transactionDate")
        lateinit var transactionDate: String

        @SerializedName("transactionNo")
        lateinit var transactionNo: String

        @SerializedName("transactionType")
        lateinit var transactionType: String

        /**
         * Filled from the JSON key paymentOptionName, so the annotation, not the property name,
         * decides the mapping.
         */
        @SerializedName("paymentOptionName")
        lateinit var paymentMethod: String

        @SerializedName("status")
        lateinit var status: String

        @SerializedName("userName")
        lateinit var userName: String

        @SerializedName("userPhone")
        lateinit var userPhone: String

        @SerializedName("userId")
        lateinit var userId: String

        /**
         * Non-null Double that keeps 0.0 when the key is absent; merchantId below likewise keeps
         * 0.
         */
        @SerializedName("totalAmount")
        var totalAmount = 0.0

        @SerializedName("pin")
        lateinit var pin: String

        @SerializedName("merchantTransactionNumber")
        lateinit var merchantTransactionNumber: String

        @SerializedName("merchantName")
        lateinit var merchantName: String

        @SerializedName("merchantId")
        var merchantId: Long = 0

        @SerializedName("storeName")
        lateinit var storeName: String

        @SerializedName("storeId")
        lateinit var storeId: String

        @SerializedName("token")
        lateinit var token: String

        /**
         * Nullable, unlike most strings here, so a missing key leaves null, which hashCode counts
         * as 0.
         */
        @SerializedName("textCampign")
        var textCampign: String? = null

        /**
         * Starts with redirectURL and stops at the first difference, so later lateinit fields are
         * read only if earlier ones match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CcRedirectUrl) return false

            if (redirectURL != other.redirectURL) return false
            if (redirectData != other.redirectData) return false
            if (id != other.id) return false
            if (transactionDate != other.transactionDate) return false
            if (transactionNo != other.transactionNo) return false
            if (transactionType != other.transactionType) return false
            if (paymentMethod != other.paymentMethod) return false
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
            if (token != other.token) return false
            if (textCampign != other.textCampign) return false

            return true
        }

        /**
         * Follows the equals order, so equal objects hash alike. redirectData and textCampign add
         * 0 when null, while totalAmount and merchantId add their Double and Long hashes.
         */
        override fun hashCode(): Int {
            var result = redirectURL.hashCode()
            result = 31 * result + (redirectData?.hashCode() ?: 0)
            result = 31 * result + id.hashCode()
            result = 31 * result + transactionDate.hashCode()
            result = 31 * result + transactionNo.hashCode()
            result = 31 * result + transactionType.hashCode()
            result = 31 * result + paymentMethod.hashCode()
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
            result = 31 * result + token.hashCode()
            result = 31 * result + (textCampign?.hashCode() ?: 0)
            return result
        }

        /**
         * The printed label is ResCCRedirectUrl rather than the class name, so searching logs
         * needs that text.
         */
        override fun toString(): String {
            return "ResCCRedirectUrl(redirectURL=$redirectURL, redirectData=$redirectData, id=$id, transactionDate=$transactionDate, transactionNo=$transactionNo, transactionType=$transactionType, paymentMethod=$paymentMethod, status=$status, userName=$userName, userPhone=$userPhone, userId=$userId, totalAmount=$totalAmount, pin=$pin, merchantTransactionNumber=$merchantTransactionNumber, merchantName=$merchantName, merchantId=$merchantId, storeName=$storeName, storeId=$storeId, token=$token, textCampign=$textCampign)"
        }


    }
