/*
 * Decodes one catalog category with Gson, with its label, optional sort number and products, and
 * gives it field-by-field equality, hashing and text.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CatalogCategory : Serializable {
    @SerializedName("categoryId")
    var categoryId = 0

    @SerializedName("label")
    lateinit var label:String

    /**
     * A nullable Int, so a missing orderNo stays null. It hashes as 0, the same as an explicit 0,
     * but equals still tells the two apart.
     */
    @SerializedName("orderNo")
    var orderNo:Int? = null

    @SerializedName("products")
    var products:List<CatalogProduct>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CatalogCategory) return false
        if (categoryId != other.categoryId) return false
        if (label != other.label) return false
        if (orderNo != other.orderNo) return false
        if (products != other.products) return false
        return true
    }

    override fun hashCode(): Int {
        // Starts from the raw categoryId, then folds in label, orderNo and products with
        // multiplier 31. It throws if label was never set.
        var result = categoryId
        result = 31 * result + label.hashCode()
        result = 31 * result + (orderNo?.hashCode() ?: 0)
        result = 31 * result + (products?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ResCatalogCategory(categoryId=$categoryId, label=$label, orderNo=$orderNo, products=$products)"
    }
}
