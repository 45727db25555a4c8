/*
 * Holds a phone inquiry request: area code and phone number kept as separate strings, plus product
 * code, product name and merchant id, each under its annotated JSON key. Unlike ReqInquiryTelkom
 * it is not Serializable.
 */
package app.network.request

import com.google.gson.annotations.SerializedName

class ReqInquiryTelponTelkom (
	@field:SerializedName("kodeArea")
	val kodeArea: String,
	@field:SerializedName("noTelepon")
	val noTelepon: String,
	@field:SerializedName("kode_produk")
	val kode_produk: String,
	@field:SerializedName("namaProduk")
	val namaProduk: String,
	@field:SerializedName("merchantId")
	val merchantId: String
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReqInquiryTelponTelkom) return false

        // All five fields must match, so two requests for the same area code and number that
        // differ only in merchantId are not equal and hash apart.
        if (kodeArea != other.kodeArea) return false
        if (noTelepon != other.noTelepon) return false
        if (kode_produk != other.kode_produk) return false
        if (namaProduk != other.namaProduk) return false
        if (merchantId != other.merchantId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = kodeArea.hashCode()
        result = 31 * result + noTelepon.hashCode()
        result = 31 * result + kode_produk.hashCode()
        result = 31 * result + namaProduk.hashCode()
        result = 31 * result + merchantId.hashCode()
        return result
    }

    override fun toString(): String {
        return "ReqInquiryTelponTelkom(kodeArea=$kodeArea, noTelepon=$noTelepon, kode_produk=$kode_produk, namaProduk=$namaProduk, merchantId=$merchantId)"
    }
}
