/*
 * Selects a promo by numeric promoId, with an optional promoRewardItemId. That field defaults to
 * "" when omitted but may still be passed as null.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SelectedPromoRequest (
    @SerializedName("promoId")
    val promoId: Int,
    @SerializedName("promoRewardItemId")
    val promoRewardItemId: String? = "",
) : Serializable {
    override fun toString(): String {
        return "ReqSelectedPromo(promoId=$promoId, promoRewardItemId=$promoRewardItemId)"
    }
}
