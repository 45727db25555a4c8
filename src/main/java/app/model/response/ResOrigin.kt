/*
 * Describes an origin point as strings: address, note, coordinates, phone, email and name. Every
 * parameter defaults to an empty string, so the type can be built with no arguments.
 */
package app.model.response

import com.google.gson.annotations.SerializedName

data class ResOrigin(
        @SerializedName("originAddress")
        val originAddress: String = "",
        @SerializedName("originNote")
        val originNote: String = "",
        @SerializedName("originLat")
        val originLat: String = "",
        @SerializedName("originPhone")
        val originPhone: String = "",
        @SerializedName("originEmail")
        val originEmail: String = "",
        @SerializedName("originName")
        val originName: String = "",
        @SerializedName("originLong")
        val originLong: String = ""
)
