/*
 * Carries an address, its coordinates and a note as a request body. Each property is sent under a
 * JSON key equal to its own name.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All nine fields are required and non-null. The coordinates are strings, so whoever builds the
 * object chooses their number format.
 */
data class ReqAddAddress(
        @SerializedName("namaAlamat")
        val namaAlamat: String,
        @SerializedName("alamat")
        val alamat: String,
        @SerializedName("provinsi")
        val provinsi: String,
        @SerializedName("kodePos")
        val kodePos: String,
        @SerializedName("namaPenerima")
        val namaPenerima: String,
        @SerializedName("noTelponPenerima")
        val noTelponPenerima: String,
        @SerializedName("latitude")
        val latitude: String,
        @SerializedName("longitude")
        val longitude: String,
        @SerializedName("note")
        val note: String
) : Serializable{
}
