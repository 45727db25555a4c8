/*
 * Carries four insurance values as strings read from JSON keys; with no constructor arguments and
 * read-only properties, Kotlin code cannot set them, so they change only through field reflection
 * such as Gson's.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InsuranceDetails : Serializable {
	/**
	 * A key absent from the JSON leaves its property at the empty-string default, not null.
	 */
	@SerializedName("applied")
	val applied: String = ""
	@SerializedName("fee")
	val fee: String = ""
	@SerializedName("product_price")
	val productPrice: String = ""
	@SerializedName("product_description")
	val productDescription: String = ""

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is InsuranceDetails) return false

		if (applied != other.applied) return false
		if (fee != other.fee) return false
		if (productPrice != other.productPrice) return false
		if (productDescription != other.productDescription) return false

		return true
	}

	override fun hashCode(): Int {
		var result = applied.hashCode()
		result = 31 * result + fee.hashCode()
		result = 31 * result + productPrice.hashCode()
		result = 31 * result + productDescription.hashCode()
		return result
	}

	override fun toString(): String {
		return "InsuranceDetails(applied=$applied, fee=$fee, productPrice=$productPrice, productDescription=$productDescription)"
	}

}
