/*
 * Holds a product id, variant id, quantity, display name and reward item id read from JSON, with
 * value equality over all five properties. The three Int properties default to 0 when their keys
 * are absent, so a missing quantity reads as 0.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ProductPromo(): Serializable {

    @SerializedName("productId")
    var productId: Int = 0

    @SerializedName("displayProductName")
    var displayProductName: String? = null

    @SerializedName("variantId")
    var variantId: Int = 0

    @SerializedName("qty")
    var qty: Int = 0

    @SerializedName("rewardItemId")
    var rewardItemId: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductPromo) return false

        if (productId != other.productId) return false
        if (variantId != other.variantId) return false
        if (qty != other.qty) return false
        if (rewardItemId != other.rewardItemId) return false
        if (displayProductName != other.displayProductName) return false

        return true
    }

    /**
     * Starts from productId and folds in the rest with a factor of 31, with nulls counting 0.
     * Example: productId 2, variantId 3, qty 1 and both strings null give 2, then 65, 2016, 62496
     * and finally 1937376.
     */
    override fun hashCode(): Int {
        var result = productId.hashCode()
        result = 31 * result + variantId.hashCode()
        result = 31 * result + qty.hashCode()
        result = 31 * result + (rewardItemId?.hashCode() ?: 0)
        result = 31 * result + (displayProductName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ResProductPromo(" +
                "productId=" + productId +
                ", variantId=" + variantId +
                ", qty=" + qty +
                ", rewardItemId=" + rewardItemId +
                ", displayProductName=" + displayProductName +
                ')'
    }
}
