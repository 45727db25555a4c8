/*
 * Holds one product variant parsed from JSON by Gson, which matches each @SerializedName key to
 * its field; Serializable lets it be written with Java serialization.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * capitalPrice is a String while sellingPrice is an Int, so comparing or subtracting them needs a
 * conversion first.
 */
data class ResCatalogVariantPos(
        @SerializedName("id")
    val id: Int,
        @SerializedName("productId")
    val productId: Int,
        @SerializedName("name")
    val name: String,
        @SerializedName("capitalPrice")
        val capitalPrice: String,
        @SerializedName("sellingPrice")
    val sellingPrice: Int,
        @SerializedName("description")
    val description: String,
        @SerializedName("sku")
    val sku: String,
        @SerializedName("unlimited")
    val unlimited: Int,
        @SerializedName("sendMinStockNotif")
    val sendMinStockNotif: String,
        @SerializedName("minStockNotif")
    val minStockNotif: String,
        @SerializedName("productUnitld")
    val productUnitld: String,
        @SerializedName("stock")
    val stock: Int
) : Serializable{

}
