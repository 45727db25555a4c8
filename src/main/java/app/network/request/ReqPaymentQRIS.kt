/*
 * Holds a QR payment request with payment option, pin, merchant and store ids, user account, total
 * amount, transaction type and extra data; with no key annotations, Gson would write each under
 * its property name.
 */
package app.network.request

import java.io.Serializable

class ReqPaymentQRIS(
	var paymentOptionName: String,
	var pin: String,
	var merchantId: String,
	var storeId: String,
	var userAccount: String,
	var totalAmount: Double,
	var transactionType: String,
	var additionalData: String
) : Serializable {
	/**
	 * All properties are var and all feed equals and hashCode, so changing one while the object
	 * sits in a hash-based collection hides it from lookups.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is ReqPaymentQRIS) return false

		if (paymentOptionName != other.paymentOptionName) return false
		if (pin != other.pin) return false
		if (merchantId != other.merchantId) return false
		if (storeId != other.storeId) return false
		if (userAccount != other.userAccount) return false
		// totalAmount compares as a Double, so values must match exactly: 0.1 + 0.2 does not equal
		// 0.3.
		if (totalAmount != other.totalAmount) return false
		if (transactionType != other.transactionType) return false
		if (additionalData != other.additionalData) return false

		return true
	}

	override fun hashCode(): Int {
		var result = paymentOptionName.hashCode()
		result = 31 * result + pin.hashCode()
		result = 31 * result + merchantId.hashCode()
		result = 31 * result + storeId.hashCode()
		result = 31 * result + userAccount.hashCode()
		result = 31 * result + totalAmount.hashCode()
		result = 31 * result + transactionType.hashCode()
		result = 31 * result + additionalData.hashCode()
		return result
	}

	override fun toString(): String {
		return "ReqPaymentQRIS(paymentOptionName=$paymentOptionName, pin=$pin, merchantId=$merchantId, storeId=$storeId, userAccount=$userAccount, totalAmount=$totalAmount, transactionType=$transactionType, additionalData=$additionalData)"
	}

}
