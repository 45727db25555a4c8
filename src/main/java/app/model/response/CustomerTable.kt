/*
 * Holds two strings that Gson fills from the "pointId" and "label" keys; equals, hashCode and
 * toString read both lateinit fields and throw until both are set.
 */
package app.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CustomerTable : Serializable{
	@SerializedName("pointId")
	lateinit var pointId: String

	@SerializedName("label")
	lateinit var label: String

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is CustomerTable) return false
		if (pointId != other.pointId) return false
		if (label != other.label) return false
		return true
	}

	override fun hashCode(): Int {
		// For example, pointId "a" (hash 97) and label "b" (hash 98) give 31*97+98 = 3105.
		var result = pointId.hashCode()
		result = 31 * result + label.hashCode()
		return result
	}

	override fun toString(): String = "ResCustomerTable(pointId=$pointId, label=$label)"

}
