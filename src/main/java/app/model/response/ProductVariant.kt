/*
 * Holds one product variant from JSON, including a nested StoreVariant, and compares, hashes and
 * prints it by all nine properties in declaration order.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ProductVariant(): Serializable {

    @SerializedName("image")
    var image: String? = null

    /**
     * Price and stock are text, so arithmetic or stock checks need parsing by the caller.
     * unlimited, by contrast, is an Int that defaults to 0 when absent.
     */
    @SerializedName("sellingPrice")
    var sellingPrice: String? = null

    @SerializedName("unlimited")
    var unlimited: Int = 0

    @SerializedName("name")
    var name: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("id")
    var id: String? = null

    /**
     * Equality and hashing of the variant reach into this nested object through StoreVariant's own
     * equals and hashCode. Two variants therefore differ whenever their stores differ in anything
     * that class compares.
     */
    @SerializedName("store")
    var store: StoreVariant? = null

    @SerializedName("stock")
    var stock: String? = null

    @SerializedName("assetUrl")
    var assetUrl: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductVariant) return false

        if (image != other.image) return false
        if (sellingPrice != other.sellingPrice) return false
        if (unlimited != other.unlimited) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (id != other.id) return false
        if (store != other.store) return false
        if (stock != other.stock) return false
        if (assetUrl != other.assetUrl) return false

        return true
    }

    /**
     * Folds each property in with a factor of 31, with nulls counting 0. Example: with unlimited 1
     * and everything else null, the result goes 0, 0 and then 1. Six more multiplications by 31
     * then give 31^6 = 887503681.
     */
    override fun hashCode(): Int {
        var result = image?.hashCode() ?: 0
        result = 31 * result + (sellingPrice?.hashCode() ?: 0)
        result = 31 * result + unlimited.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (store?.hashCode() ?: 0)
        result = 31 * result + (stock?.hashCode() ?: 0)
        result = 31 * result + (assetUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ResVariant(" +
                "image=" + image +
                ", sellingPrice=" + sellingPrice +
                ", unlimited=" + unlimited +
                ", name=" + name +
                ", description=" + description +
                ", id=" + id +
                ", store=" + store +
                ", stock=" + stock +
                ", assetUrl=" + assetUrl +
                ')'
    }
}
