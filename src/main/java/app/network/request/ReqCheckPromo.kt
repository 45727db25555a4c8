/*
 * Holds a promo-check request with merchant, transaction number, chosen promos and a mustAllPromo
 * flag that defaults to true. Gson keys match the property names, and only the last two properties
 * can be reassigned.
 */
package app.network.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ReqCheckPromo(
    @SerializedName("merchantId") val merchantId: String = "",
    @SerializedName("transactionNo") val transactionNo: String = "",
    @SerializedName("selectedPromo") var selectedPromo: List<Promo> = listOf(),
    @SerializedName("mustAllPromo") var mustAllPromo: Boolean = true
):Serializable {

    // mustAllPromo is left out of the text form
    override fun toString(): String {
        // selectedPromo is printed through List.toString, so each Promo shows in its own toString
        // form.
        return "ReqCheckPromo(merchantId='$merchantId', transactionNo='$transactionNo', selectedPromo=$selectedPromo)"
    }
}
