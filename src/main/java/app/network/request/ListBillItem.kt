/*
 * Describes one bill as a set of string identifiers plus an optional list of bill component ids,
 * each property written under its own JSON key by the field annotations; instances compare by
 * value across all seven properties.
 */
package app.network.request

import com.google.gson.annotations.SerializedName

class ListBillItem(
	@field:SerializedName("studentId")
	val studentId: String,
	@field:SerializedName("merchantNumber")
	val merchantNumber: String,
	@field:SerializedName("billComponentId")
	val billComponentId: List<String>?,
	@field:SerializedName("reffNumber")
	val reffNumber: String,
	@field:SerializedName("billerName")
	val billerName: String,
	@field:SerializedName("ptoken")
	val ptoken: String,
	@field:SerializedName("billerCode")
	val billerCode: String
) {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is ListBillItem) return false

		if (studentId != other.studentId) return false
		if (merchantNumber != other.merchantNumber) return false
		// Lists compare element by element in order, and two null lists count as equal.
		if (billComponentId != other.billComponentId) return false
		if (reffNumber != other.reffNumber) return false
		if (billerName != other.billerName) return false
		if (ptoken != other.ptoken) return false
		if (billerCode != other.billerCode) return false

		return true
	}

	override fun hashCode(): Int {
		var result = studentId.hashCode()
		result = 31 * result + merchantNumber.hashCode()
		// A null list adds 0, so the step reduces to multiplying by 31; this keeps equal objects
		// with null lists on equal hashes.
		result = 31 * result + (billComponentId?.hashCode() ?: 0)
		result = 31 * result + reffNumber.hashCode()
		result = 31 * result + billerName.hashCode()
		result = 31 * result + ptoken.hashCode()
		result = 31 * result + billerCode.hashCode()
		return result
	}

	override fun toString(): String {
		return "ListBillItem(studentId=$studentId, merchantNumber=$merchantNumber, billComponentId=$billComponentId, reffNumber=$reffNumber, billerName=$billerName, ptoken=$ptoken, billerCode=$billerCode)"
	}

}
