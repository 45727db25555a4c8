/*
 * Holds the inquiry parameters for a PBB bill, which Gson writes under the JSON keys named in each
 * annotation.
 */
package app.network.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ReqInquiryPbb(
    @SerializedName("idpel")
    val idpel: String,
    @SerializedName("kode_produk")
    val kode_produk: String,
    @SerializedName("namaProduk")
    val namaProduk: String,
    @SerializedName("periode")
    val periode: String
): Serializable
