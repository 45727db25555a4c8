/*
 * Groups a promo text with a list of ProductPromo entries and a ResDiscountPromo, parsed by Gson.
 * Equality and hashing over these three properties defer to those classes' own equals and
 * hashCode.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RewardPromo : Serializable{

    @SerializedName("text")
    var text : String? = null

    @SerializedName("product")
    var product : List<ProductPromo>? = null

    @SerializedName("discount")
    var discount : ResDiscountPromo? = null


    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is RewardPromo) return false

        val that = other as RewardPromo?
        if (this.text != that!!.text) return false
        // List equality is ordered and element-wise, so the same products in a different order are
        // unequal.
        if (this.product != that.product) return false
        if (this.discount != that.discount) return false

        return true
    }

    /**
     * A null property adds 0, so with all three null the result is 0.
     */
    override fun hashCode(): Int {
        var result = if (text == null) 0 else text!!.hashCode()

        result = 31 * result + if (product == null) 0 else product!!.hashCode()
        result = 31 * result + if (discount == null) 0 else discount!!.hashCode()

        return result
    }

    override fun toString(): String {
        return "ResRewardPromo(text=$text, product=$product, discount=$discount)"
    }



}
