/*
 * Describes one promo line item that Gson reads from JSON, with keys bound through annotations.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The JSON keys are fixed by the annotations, so properties can be renamed safely but keys cannot.
 * There are no defaults, so Gson builds the object without a constructor, and a missing key can
 * leave a non-null property null. Money is typed unevenly: prices and the pre-discount subtotal
 * are Int, discount is String and the post-discount subtotal is Double.
 */
data class ResCheckPromo(
    @SerializedName("productVariantId")
    var productVariantId: Int,
    @SerializedName("title")
    var title: String,
    @SerializedName("subtitle")
    var subtitle: String,
    @SerializedName("description")
    var description: String,
    @SerializedName("image")
    var image: String,
    @SerializedName("qty")
    var qty: Int,
    @SerializedName("itemPrice")
    var itemPrice: Int,
    @SerializedName("sellingPrice")
    var sellingPrice: Int,
    @SerializedName("subtotalBeforeDiscount")
    var subtotalBeforeDiscount: Int,
    @SerializedName("discount")
    var discount: String,
    @SerializedName("subtotalAfterDiscount")
    var subtotalAfterDiscount: Double,
    @SerializedName("subOrderId")
    var subOrderId: Int,
    @SerializedName("fromPromo")
    var fromPromo: Boolean,
    @SerializedName("promoId")
    var promoId: String,
    @SerializedName("promoName")
    var promoName: String,
    @SerializedName("promoRewardItemId")
    var promoRewardItemId: String
) : Serializable
