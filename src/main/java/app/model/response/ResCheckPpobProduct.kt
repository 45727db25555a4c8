/*
 * Gson fills this product check result from the JSON keys named in the annotations.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has an empty default, so Kotlin generates a no-arg constructor and any missing
 * key stays empty rather than null.
 */
data class ResCheckPpobProduct(
    @SerializedName("status_PRODUK")
    val statusPRODUK: String = "",
    @SerializedName("kode_PRODUK")
    val kodePRODUK: String = "",
    @SerializedName("ket")
    val ket: String = "",
    @SerializedName("status")
    val status: String = ""
) : Serializable
