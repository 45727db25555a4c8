/*
 * Maps one merchant entry from JSON into three read-only strings that stay empty when a key is
 * absent. Equality, hashing and the debug string are built from those same three values, and the
 * class does not implement Serializable.
 */
package app.model.response

import com.google.gson.annotations.SerializedName

class MerchantListItem {
    @SerializedName("merchantID")
    val merchantID: String = ""

    @SerializedName("merchantCriteria")
    val merchantCriteria: String = ""

    @SerializedName("merchantPan")
    val merchantPan: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MerchantListItem) return false
        if (merchantCriteria != other.merchantCriteria) return false
        if (merchantID != other.merchantID) return false
        if (merchantPan != other.merchantPan) return false
        return true
    }

    /**
     * With all three fields empty, each "".hashCode() is 0, so the result is 0.
     */
    override fun hashCode(): Int {
        var result = merchantCriteria.hashCode()
        result = result * 31 + merchantID.hashCode()
        result = result * 31 + merchantPan.hashCode()
        return result
    }

    override fun toString(): String {
        return "ResMerchantListItem(merchantCriteria=$merchantCriteria, merchantID=$merchantID, merchantPan=$merchantPan)"
    }
}
