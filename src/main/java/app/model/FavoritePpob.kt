package app.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A saved PPOB favourite: product type, customer number, product names and codes, customer name and owner.
 */
data class FavoritePpob(
    @SerializedName("ppobType")
    val productType: String,
    @SerializedName("idpel")
    val customerId: String,
    @SerializedName("namaProduk1")
    val productName1: String,
    @SerializedName("namaProduk2")
    val productName2: String,
    @SerializedName("kodeproduk1")
    val productCode1: String,
    @SerializedName("kodeproduk2")
    val productCode2: String,
    @SerializedName("customername")
    val customerName: String,
    @SerializedName("userId")
    val userId: String
) : Serializable
