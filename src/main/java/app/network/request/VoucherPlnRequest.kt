/*
 * Pairs a required name and type, which Gson writes under those keys, as a PLN voucher request.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VoucherPlnRequest(
    @SerializedName("name")
    val name: String,

    @SerializedName("type")
    val type: String
): Serializable {
    override fun toString(): String = "ReqVoucherPLN(name=$name, type=$type)"
}
