/*
 * Carries an inquiry request whose properties Gson writes under JSON keys spelled the same as the
 * property names.
 */
package app.network.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only plnProductCode has a default, so the other five must be given.
 */
data class ReqInquiry (
    @SerializedName("idpel")
    val idpel: String,
    @SerializedName("kode_produk")
    val kode_produk: String,
    @SerializedName("namaProduk")
    val namaProduk: String,
    @SerializedName("periode")
    val periode: String,
    @SerializedName("merchantId")
    val merchantId: String,
    @SerializedName("plnProductCode")
    val plnProductCode: String = "",

    ) : Serializable
