/*
 * Holds a customer id, product code and product name for an inquiry request, written under the
 * annotated JSON keys; it is Serializable and compares by all three values.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ReqInquiryTelkom (
	@field:SerializedName("idpel")
	val idpel: String,
	@field:SerializedName("kode_produk")
	val kode_produk: String,
	@field:SerializedName("namaProduk")
	val namaProduk: String
): Serializable {

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is ReqInquiryTelkom) return false

		if (idpel != other.idpel) return false
		if (kode_produk != other.kode_produk) return false
		if (namaProduk != other.namaProduk) return false

		return true
	}

	override fun hashCode(): Int {
		// Hash combines the same three fields equals checks, each step multiplying the running
		// value by 31.
		var result = idpel.hashCode()
		result = 31 * result + kode_produk.hashCode()
		result = 31 * result + namaProduk.hashCode()
		return result
	}

	override fun toString(): String {
		return "ReqInquiryTelkom(idpel=$idpel, kode_produk=$kode_produk, namaProduk=$namaProduk)"
	}

}
