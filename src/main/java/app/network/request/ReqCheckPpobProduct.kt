/*
 * Holds one product code, which Gson writes under the key kode_produk.
 */
package app.network.request

import com.google.gson.annotations.SerializedName

data class ReqCheckPpobProduct(
    @SerializedName("kode_produk")
    val kodeProduk: String = ""
)
