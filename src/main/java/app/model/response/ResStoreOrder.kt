/*
 * Holds a store's owner, contact, address, coordinates, business type, isClose value and schedule
 * list, as Gson reads them from JSON.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor. Keys missing from
 * the JSON keep the empty string, 0 or empty list, while an explicit JSON null can still override
 * a default with null.
 */
data class ResStoreOrder(

    @SerializedName("ownerName")
    val ownerName: String = "",
    @SerializedName("storePhone")
    val storePhone: String = "",

    @SerializedName("storeAddress")
    val storeAddress: String = "",
    @SerializedName("latitude")
    val latitude: String = "",
    @SerializedName("storeName")
    val storeName: String = "",

    @SerializedName("businessType")
    val businessType: String = "",
    @SerializedName("ownerEmail")
    val ownerEmail: String = "",
    @SerializedName("longitude")
    val longitude: String = "",
    @SerializedName("isClose")
    var isClose: Int = 0,
    @SerializedName("schedule")
    val schedule: List<Schedule>? = listOf()):Serializable{
}
