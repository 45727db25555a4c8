/*
 * Decodes one sub-order from JSON with Gson, holding counters, money amounts as Double and an item
 * list, and maps it to the app.model SubOrder through toSubOrderInfo. Equality, hashing and
 * toString cover every field, including items.
 */
package app.model.response

import app.model.SubOrder as DcoSubOrder
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SubOrder : Serializable {
    @SerializedName("subOrderId")
    var subOrderId = 0

    @SerializedName("orderId")
    var orderId = 0

    @SerializedName("state")
    var state = 0

    /**
     * All three amounts default to 0.0, so a missing key reads as zero rather than failing.
     * Nothing here checks that totalAmount equals amountBeforeDiscount minus discount.
     */
    @SerializedName("totalAmount")
    var totalAmount = 0.0

    @SerializedName("amountBeforeDiscount")
    var amountBeforeDiscount = 0.0

    @SerializedName("discount")
    var discount = 0.0

    @SerializedName("number")
    var number = 0

    @SerializedName("items")
    var items:List<SubOrderItem>? = null

    /**
     * Passes seven scalar fields by position, so their order must match the DcoSubOrder
     * constructor. items is not passed. Unlike Catalog, this class has no lateinit field for the
     * call to fail on.
     */
    fun toSubOrderInfo() = DcoSubOrder(subOrderId,orderId,state,totalAmount,amountBeforeDiscount,discount,number)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubOrder) return false
        if (subOrderId != other.subOrderId) return false
        if (orderId != other.orderId) return false
        if (state != other.state) return false
        if (totalAmount != other.totalAmount) return false
        if (amountBeforeDiscount != other.amountBeforeDiscount) return false
        if (discount != other.discount) return false
        if (number != other.number) return false
        if (items != other.items) return false
        return true
    }

    override fun hashCode(): Int {
        var result = subOrderId
        result = 31 * result + orderId
        result = 31 * result + state
        // Doubles enter through Double.hashCode, while the Int fields are added directly. For
        // example, subOrderId 2 and orderId 5 give 31*2+5 = 67 before state is folded in.
        result = 31 * result + totalAmount.hashCode()
        result = 31 * result + amountBeforeDiscount.hashCode()
        result = 31 * result + discount.hashCode()
        result = 31 * result + number
        result = 31 * result + (items?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ResSubOrder(subOrderId=$subOrderId, orderId=$orderId, state=$state, totalAmount=$totalAmount, amountBeforeDiscount=$amountBeforeDiscount, discount=$discount, number=$number, items=$items)"
    }
}
