package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A registered OneKlik account: its XCO id, the masked card number shown to the user and its limit.
 */
data class ResAccountOneClick(
    @SerializedName("xcoId")
    var xcoid: String? = null,
    @SerializedName("credentialNumber")
    var credentialNumber: String? = null,
    @SerializedName("maxLimit")
    var maxLimit: Double = 0.0
) : Serializable
