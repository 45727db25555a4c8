/*
 * Immutable merchant record that Gson builds from thirteen JSON keys. Every constructor parameter
 * has a default, so Kotlin emits a no-argument constructor, and keys missing from the JSON keep ""
 * or 0.0. As a data class it gets generated equals, hashCode and copy over all thirteen
 * properties, and only toString is written by hand.
 */
package app.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MerchantItemBanner(@SerializedName("website") val website: String = "",
                              @SerializedName("address") val address: String = "",
                              @SerializedName("facebook") val facebook: String = "",
                              @SerializedName("latitude") val latitude: Double = 0.0,
                              @SerializedName("description") val description: String = "",
                              @SerializedName("instagram") val instagram: String = "",
                              @SerializedName("merchantName") val merchantName: String = "",
                              @SerializedName("imageUrl") val imageUrl: String = "",
                              @SerializedName("merchantCategory") val merchantCategory: String = "",
                              @SerializedName("noHp") val noHp: String = "",
                              @SerializedName("id") val id: String = "",
                              @SerializedName("email") val email: String = "",
                              @SerializedName("longitude") val longitude: Double = 0.0) : Serializable {

    /**
     * Lists every property in declaration order under the "ResMerchantItemBanner" label, replacing
     * the generated data-class toString.
     */
    override fun toString(): String =
        "ResMerchantItemBanner(website=$website, address=$address, facebook=$facebook, latitude=$latitude, " +
            "description=$description, instagram=$instagram, merchantName=$merchantName, imageUrl=$imageUrl, " +
            "merchantCategory=$merchantCategory, noHp=$noHp, id=$id, email=$email, longitude=$longitude)"
}
