/*
 * Holds the payload of a QR cashier payment: merchant, store, user account, PIN, store name and
 * total amount. A transaction type and a payment option name take defaults when they are not
 * passed. Hand-written equals, hashCode and toString replace the generated data-class ones, and
 * toString masks the PIN.
 */
package app.model.response

import app.model.types.OrderType
import java.io.Serializable

/**
 * As a data class it keeps generated copy and componentN functions, while the equals, hashCode and
 * toString below take precedence over the generated versions.
 */
data class QrCashierPayment(
    val merchantId: String,
    val storeId: String,
    val userAccount: String,
    val pin: String,
    val storeName: String,
    val totalAmount: Double,
    val transactionType: String = OrderType.QR_CASHIER.type,
    val paymentOptionName: String = "TOK_TOK_PAY_LATER"
): Serializable {

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is QrCashierPayment) return false

        // All eight constructor values take part, pin included, so two payments that differ only
        // in PIN are unequal.
        return if (merchantId != o.merchantId) false else if (storeId != o.storeId) false else if (userAccount != o.userAccount) false else if (pin != o.pin) false else if (storeName != o.storeName) false else if (totalAmount != o.totalAmount) false else if (transactionType != o.transactionType) false else if (paymentOptionName != o.paymentOptionName) false else true
    }

    override fun hashCode(): Int {
        var result: Int
        result = merchantId.hashCode()
        result = 31 * result + storeId.hashCode()
        result = 31 * result + userAccount.hashCode()
        result = 31 * result + pin.hashCode()
        result = 31 * result + storeName.hashCode()
        // totalAmount is folded from its raw bits as Double.hashCode does, so a total of 0.0
        // contributes 0.
        val temp: Long = java.lang.Double.doubleToLongBits(totalAmount)
        result = 31 * result + (temp xor (temp ushr 32)).toInt()
        result = 31 * result + transactionType.hashCode()
        result = 31 * result + paymentOptionName.hashCode()
        return result
    }

    override fun toString(): String {
        // The PIN is replaced by a fixed mask, so this string never contains it; every other field
        // appears as stored.
        return "ResPaymentTokTokQrCashier(" +
                "merchantId=" + merchantId +
                ", storeId=" + storeId +
                ", userAccount=" + userAccount +
                ", pin=****" +
                ", storeName=" + storeName +
                ", totalAmount=" + totalAmount +
                ", transactionType=" + transactionType +
                ", paymentOptionName=" + paymentOptionName +
                ')'
    }
}
