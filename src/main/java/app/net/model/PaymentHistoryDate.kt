/*
 * Groups the payment history entries of one transaction date and compares groups by value: two are
 * equal only when the dates match and the lists hold equal entries in the same order.
 */
package app.net.model

import java.io.Serializable

class PaymentHistoryDate(val transactionDate: Long, val listPaymentHistory: ArrayList<PaymentHistory>) : Serializable {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is PaymentHistoryDate) return false

		if (transactionDate != other.transactionDate) return false
		if (listPaymentHistory != other.listPaymentHistory) return false

		return true
	}

	override fun hashCode(): Int {
		var result = transactionDate.hashCode()
		result = 31 * result + listPaymentHistory.hashCode()
		return result
	}

	override fun toString(): String {
		return "PaymentHistoryDate(transactionDate=$transactionDate, listPaymentHistory=$listPaymentHistory)"
	}

}
