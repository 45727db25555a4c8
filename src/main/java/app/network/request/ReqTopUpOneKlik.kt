/*
 * Mutable Gson request body for a top-up, built from nine required fields followed by many
 * optional ones. totalAmount and adminFee are non-null doubles, but amount is nullable and
 * defaults to null, which a default Gson instance leaves out of the JSON. Every other optional
 * field defaults to an empty string, an empty list or false. Because every field is a var, callers
 * can create the object first and fill optional fields afterwards.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReqTopUpOneKlik(
    var xcoid: String,
    var totalAmount: Double,
    var adminFee: Double,
    var description: String,
    var otp: String,
    var transactionNo: String,
    var transactionType: String,
    var paymentOptionName: String,
    var deviceInfo: String,

    @SerializedName("pin")
    var pin: String = "",
    @SerializedName("merchantId")
    var merchantId: String = "",
    @SerializedName("idpel")
    var idpel: String = "",
    @SerializedName("kode_produk")
    var kode_produk: String = "",
    @SerializedName("namaProduk")
    var namaProduk: String = "",
    @SerializedName("amount")
    var amount: Double? = null,
    @SerializedName("ref2")
    var ref2: String = "",

    @SerializedName("ppobType")
    var ppobType: String = "",
    @SerializedName("periode")
    var periode: String = "",
    @SerializedName("no_hp")
    var no_hp: String = "",
    @SerializedName("provider")
    var provider: String = "",
    var storeId: String = "",
    var additionalData: String="",
    @SerializedName("selectedPromo")
    var selectedPromo: List<SelectedPromoRequest> = listOf(),
    var deliveryAditionalData: String="",
    @SerializedName("plnProductCode")
    var plnProductCode: String = "",
    @SerializedName("newVersion")
    var newVersion: Boolean = false,
    var storeName: String = "",
    var merchantTransactionNumber: String = ""
) : Serializable
