package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The amount asked about by the top-up limit check.
 */
data class AmountRequest(
    @SerializedName("amount") val amount: Double
) : Serializable
