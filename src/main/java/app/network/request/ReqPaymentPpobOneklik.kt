/*
 * Holds a one-click bill payment request: customer ids, product codes, amounts, fee, references
 * and an optional second product and customer id. Annotated fields go to JSON under their keys,
 * while transactionNo, buyType, kodeProduk2 and namaProduk2 carry no annotation, so Gson writes
 * them under their own names. equals, hashCode and toString each walk all 22 properties in
 * declaration order, so a new property must go into all three.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The six trailing properties default to empty strings, so callers may leave them out; the first
 * sixteen must always be given.
 */
class ReqPaymentPpobOneklik(
	@field:SerializedName("pin")
	val pin: String,
	@field:SerializedName("merchantId")
	val merchantId: Int,
	@field:SerializedName("transactionType")
	val transactionType: String,
	@field:SerializedName("paymentOptionName")
	val paymentOptionName: String,
	@field:SerializedName("idpel")
	val idpel: String,
	@field:SerializedName("kode_produk")
	val kode_produk: String,
	@field:SerializedName("namaProduk")
	val namaProduk: String,
	@field:SerializedName("amount")
	val amount: Double,
	@field:SerializedName("totalAmount")
	val totalAmount: Double,
	@field:SerializedName("adminFee")
	val adminFee: Double,
	@field:SerializedName("ref2")
	val ref2: String,
	@field:SerializedName("ppobType")
	val ppobType: String,
	@field:SerializedName("periode")
	val periode: String,
	@field:SerializedName("no_hp")
	val no_hp: String,
	@field:SerializedName("transactionID")
	val transactionID: String,
	var transactionNo: String,
	@field:SerializedName("provider")
	val provider: String = "",
	var buyType: String = "",
	var kodeProduk2: String = "",
	var namaProduk2: String = "",
	@field:SerializedName("idpel2")
	val idpel2: String = "",
	@field:SerializedName("plnProductCode")
	val plnProductCode: String = ""
) : Serializable {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is ReqPaymentPpobOneklik) return false

		if (pin != other.pin) return false
		if (merchantId != other.merchantId) return false
		if (transactionType != other.transactionType) return false
		if (paymentOptionName != other.paymentOptionName) return false
		if (idpel != other.idpel) return false
		if (kode_produk != other.kode_produk) return false
		if (namaProduk != other.namaProduk) return false
		// Amounts compare as Doubles: 10000.0 equals 10000.0 however it was parsed, but a sum such
		// as 0.1 + 0.2 does not equal 0.3.
		if (amount != other.amount) return false
		if (totalAmount != other.totalAmount) return false
		if (adminFee != other.adminFee) return false
		if (ref2 != other.ref2) return false
		if (ppobType != other.ppobType) return false
		if (periode != other.periode) return false
		if (no_hp != other.no_hp) return false
		if (transactionID != other.transactionID) return false
		// The four var properties also take part, so changing one after creation changes what the
		// object equals.
		if (transactionNo != other.transactionNo) return false
		if (provider != other.provider) return false
		if (buyType != other.buyType) return false
		if (kodeProduk2 != other.kodeProduk2) return false
		if (namaProduk2 != other.namaProduk2) return false
		if (idpel2 != other.idpel2) return false
		if (plnProductCode != other.plnProductCode) return false

		return true
	}

	override fun hashCode(): Int {
		var result = pin.hashCode()
		// merchantId is an Int and is added as is; for merchantId 7 this step gives 31 times the
		// pin hash plus 7.
		result = 31 * result + merchantId
		result = 31 * result + transactionType.hashCode()
		result = 31 * result + paymentOptionName.hashCode()
		result = 31 * result + idpel.hashCode()
		result = 31 * result + kode_produk.hashCode()
		result = 31 * result + namaProduk.hashCode()
		result = 31 * result + amount.hashCode()
		result = 31 * result + totalAmount.hashCode()
		result = 31 * result + adminFee.hashCode()
		result = 31 * result + ref2.hashCode()
		result = 31 * result + ppobType.hashCode()
		result = 31 * result + periode.hashCode()
		result = 31 * result + no_hp.hashCode()
		result = 31 * result + transactionID.hashCode()
		// Because var properties feed the hash, do not change them while the object is a HashMap
		// key or HashSet element, or lookups will miss it.
		result = 31 * result + transactionNo.hashCode()
		result = 31 * result + provider.hashCode()
		result = 31 * result + buyType.hashCode()
		result = 31 * result + kodeProduk2.hashCode()
		result = 31 * result + namaProduk2.hashCode()
		result = 31 * result + idpel2.hashCode()
		result = 31 * result + plnProductCode.hashCode()
		return result
	}

	override fun toString(): String {
		// Prints all properties in constructor order.
		return "ReqPaymentPpobOneklik(pin=$pin, merchantId=$merchantId, transactionType=$transactionType, paymentOptionName=$paymentOptionName, idpel=$idpel, kode_produk=$kode_produk, namaProduk=$namaProduk, amount=$amount, totalAmount=$totalAmount, adminFee=$adminFee, ref2=$ref2, ppobType=$ppobType, periode=$periode, no_hp=$no_hp, transactionID=$transactionID, transactionNo=$transactionNo, provider=$provider, buyType=$buyType, kodeProduk2=$kodeProduk2, namaProduk2=$namaProduk2, idpel2=$idpel2, plnProductCode=$plnProductCode)"
	}

}
