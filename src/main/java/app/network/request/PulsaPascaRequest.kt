/*
 * Carries idpel, kode_produk and namaProduk. The JSON keys mix snake_case and camelCase exactly as
 * annotated, so renaming a property leaves the wire name unchanged.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PulsaPascaRequest(
    @SerializedName("idpel")
    val idpel:String,
    @SerializedName("kode_produk")
    val kode_produk: String,
    @SerializedName("namaProduk")
    val namaProduk: String
): Serializable {
    override fun toString(): String {
        return "ReqPulsaPasca(idpel=$idpel, kode_produk=$kode_produk, namaProduk=$namaProduk)"
    }
}
