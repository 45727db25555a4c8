package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A QR point (table or counter) of a store.
 */
data class ResQrPoint(
    @SerializedName("pointId") var pointId: Int = 0,
    @SerializedName("label") var label: String? = null
) : Serializable
