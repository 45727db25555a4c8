/*
 * Carries one catalog product that Gson reads from JSON, with each @field:SerializedName tying a
 * key to its field and the variants nested as ResCatalogVariantPos entries.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Writing this object through Java serialization also needs every variant in the list to be
 * serializable.
 */
data class ResCatalogProductPos (
    @field:SerializedName("id")
     var id: Int,

    @field:SerializedName("categoryId")
     var categoryId: Int,

    @field:SerializedName("categoryName")
    var categoryName: String,

    @field:SerializedName("accountId")
    var accountId: Int,

    @field:SerializedName("name")
    var name: String,

    @field:SerializedName("description")
    var description: String,

    @field:SerializedName("image")
    var image: String,

    @field:SerializedName("variants")
    var variants: List<ResCatalogVariantPos>
) : Serializable
