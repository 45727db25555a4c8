/*
 * A Gson-mapped order line with item id, name, quantity and description, all declared non-null.
 */
package app.net.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class OrderItem(
    @SerializedName("itemId") val itemId:String,
    @SerializedName("itemName") val itemName:String ,
    @SerializedName("quantity") val quantity: Int,
    @SerializedName("description") val description:String):Serializable
