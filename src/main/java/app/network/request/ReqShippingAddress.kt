/*
 * Gson request body describing a delivery address, with the lat and lng coordinates kept as
 * strings rather than numbers.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All seven fields default to empty, so ReqShippingAddress() gives a blank address.
 */
data class ReqShippingAddress(
    @SerializedName("address")
    val address: String = "",
    @SerializedName("lng")
    val lng: String = "",
    @SerializedName("phone")
    val phone: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("lat")
    val lat: String = "",
    @SerializedName("postalCode")
    val postalCode: String = "",
    @SerializedName("destinationNote")
    val destinationNote: String = ""
) : Serializable
