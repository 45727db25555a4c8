/*
 * Holds one tax line tied to an order, read from JSON by the annotated keys: ids, a name and two
 * Double values. The fields are read-only vals defaulting to empty strings and 0.0, so their
 * values come from those defaults or from reflective deserialization. equals, hashCode and
 * toString cover all six fields.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Tax : Serializable {

    @SerializedName("id")
    val id: String = ""

    @SerializedName("orderId")
    val orderId: String = ""

    @SerializedName("taxId")
    val taxId: String = ""

    @SerializedName("taxName")
    val taxName: String = ""

    @SerializedName("taxAmount")
    val taxAmount: Double = 0.0

    @SerializedName("taxValue")
    val taxValue: Double = 0.0

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is Tax) return false

        // Each of the six fields is compared, with taxAmount and taxValue compared as Doubles.
        return if (id != o.id) false else if (orderId != o.orderId) false else if (taxId != o.taxId) false else if (taxName != o.taxName) false else if (taxAmount != o.taxAmount) false else if (taxValue != o.taxValue) false else true
    }

    override fun hashCode(): Int {
        // Gson may leave these fields null despite their declared types
        var result: Int
        result = if (id != null) id.hashCode() else 0
        result = 31 * result + if (orderId != null) orderId.hashCode() else 0
        result = 31 * result + if (taxId != null) taxId.hashCode() else 0
        result = 31 * result + if (taxName != null) taxName.hashCode() else 0
        // taxAmount and taxValue use Double.hashCode, which folds their 64 raw bits into an Int. A
        // value of 0.0 adds nothing beyond the multiply by 31.
        result = 31 * result + taxAmount.hashCode()
        result = 31 * result + taxValue.hashCode()
        return result
    }

    override fun toString(): String {
        return "ResTax(" +
                "id=" + id +
                ", orderId=" + orderId +
                ", taxId=" + taxId +
                ", taxName=" + taxName +
                ", taxAmount=" + taxAmount +
                ", taxValue=" + taxValue +
                ')'
    }

}
