package app.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable because Gson leaves a missing JSON key null.
 */
data class Address2(
    @SerializedName("state") val state: String?,
    @SerializedName("city") val city: String?,
    @SerializedName("address") val address: String?,
    @SerializedName("zipCode") val zipCode: String?,
    @SerializedName("country") val country: String?
) : Serializable {

    override fun toString(): String {
        // Label reads Address, not Address2.
        return "Address(state=$state, city=$city, address=$address, zipCode=$zipCode, country=$country)"
    }

}
