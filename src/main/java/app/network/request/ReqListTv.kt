package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The namaProduk property is sent under the JSON key kode_produk rather than its own name.
 */
data class ReqListTv(
        @SerializedName("produk")
        val produk: String,
        @SerializedName("kode_produk")
        val namaProduk: String
) : Serializable
