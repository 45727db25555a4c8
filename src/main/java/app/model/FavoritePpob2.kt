/*
 * A saved favorite payment entry that Gson reads and writes as JSON. Each SerializedName repeats
 * its property name, so renaming a property still keeps the same JSON key.
 */
package app.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FavoritePpob2(
    @SerializedName("ppobType")
    val ppobType: String,
    @SerializedName("idpel")
    val idpel: String,
    @SerializedName("namaProduk1")
    val namaProduk1: String,
    @SerializedName("namaProduk2")
    val namaProduk2: String,
    @SerializedName("kodeproduk1")
    val kodeproduk1: String,
    @SerializedName("kodeproduk2")
    val kodeproduk2: String,
    @SerializedName("customername")
    val customername: String,
    @SerializedName("userId")
    val userId: String
): Serializable
