/*
 * A Gson-mapped pair of texts; the JSON keys in and en fill indonesia and english.
 */
package app.net.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MessageData(
        @SerializedName("in") var indonesia: String,
        @SerializedName("en") var english: String
) : Serializable
