/*
 * Carries a PPOB payment request with customer, product, amount, fee and period fields, written by
 * Gson and also java.io.Serializable.
 */
package app.network.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * totalAmount is taken as given and not derived here from amount and adminFee. The trailing fields
 * default to empty strings, so callers whose products lack them can leave them out. buyType,
 * kodeProduk2 and namaProduk2 have no SerializedName, so Gson keys them by property name, and they
 * are the only reassignable fields.
 */
data class ReqPaymentPpob(
    @SerializedName("pin")
    val pin: String,
    @SerializedName("merchantId")
    val merchantId: Int,
    @SerializedName("transactionType")
    val transactionType: String,
    @SerializedName("paymentOptionName")
    val paymentOptionName: String,
    @SerializedName("idpel")
    val idpel: String,
    @SerializedName("kode_produk")
    val kode_produk: String,
    @SerializedName("namaProduk")
    val namaProduk: String,
    @SerializedName("amount")
    val amount: Double,
    @SerializedName("totalAmount")
    val totalAmount: Double,
    @SerializedName("adminFee")
    val adminFee: Double,
    @SerializedName("ref2")
    val ref2: String,
    @SerializedName("ppobType")
    val ppobType: String,
    @SerializedName("periode")
    val periode: String,
    @SerializedName("no_hp")
    val no_hp: String,
    @SerializedName("transactionID")
    val transactionID: String,
    @SerializedName("idpel2")
    val idpel2: String = "",
    @SerializedName("provider")
    val provider: String = "",
    var buyType: String = "",
    var kodeProduk2: String = "",
    var namaProduk2: String = "",
    @SerializedName("plnProductCode")
    val plnProductCode: String = ""
): Serializable {
}
