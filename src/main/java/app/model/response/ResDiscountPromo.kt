package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The discount part of a promo reward: type 1 is a fixed amount, type 2 a percentage, both given by value.
 */
data class ResDiscountPromo(
    @SerializedName("type") var type: Int? = null,
    @SerializedName("value") var value: Int? = null
) : Serializable
