/*
 * Wraps a promo confirmation: the promos that were accepted, as ResCheckPromo items, and a message
 * for the ones that failed.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ResConfirmationPromo(
    @SerializedName("failedPromoMessage")
    var failedPromoMessage: String,
    @SerializedName("acceptedPromo")
    var acceptedPromo: List<ResCheckPromo>
): Serializable
