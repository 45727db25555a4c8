/*
 * A Gson-mapped, serializable postal address: five nullable strings, each filled from the JSON key
 * of the same name.
 */
package app.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable because Gson leaves a missing JSON key null.
 */
data class Address(
    @SerializedName("state") @JvmField val state: String?,
    @SerializedName("city") @JvmField val city: String?,
    @SerializedName("address") @JvmField val address: String?,
    @SerializedName("zipCode") @JvmField val zipCode: String?,
    @SerializedName("country") @JvmField val country: String?
) : Serializable {

    /**
     * Prints all five fields in order, and an absent field shows as the text null.
     */
    override fun toString(): String {
        return "Address(state=$state, city=$city, address=$address, zipCode=$zipCode, country=$country)"
    }

}
