/*
 * Maps one line item of a sub-order from JSON and converts it to the app's SubOrderItem model.
 * Gson fills the fields by their annotated keys. toItem then copies them by position into the
 * model, turning the four nullable strings into empty strings. equals, hashCode and toString each
 * walk all thirteen fields in declaration order.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SubOrderItem: Serializable {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("subOrderId")
    var subOrderId: Int = 0

    @SerializedName("productId")
    var productId: Int = 0

    @SerializedName("productName")
    var productName: String? = null

    /**
     * Both prices are Doubles defaulting to 0.0, and nothing here requires one to be at least the
     * other.
     */
    @SerializedName("priceBeforeDiscount")
    var priceBeforeDiscount: Double = 0.toDouble()

    @SerializedName("price")
    var price: Double = 0.toDouble()

    @SerializedName("quantity")
    var quantity: Int = 0

    @SerializedName("itemState")
    var itemState: Int = 0

    @SerializedName("notes")
    var notes: String? = null

    /**
     * approvedQuantity and rejectedQuantity are stored as received, and nothing here ties their
     * sum to quantity.
     */
    @SerializedName("approvedQuantity")
    var approvedQuantity: Int = 0

    @SerializedName("rejectedQuantity")
    var rejectedQuantity: Int = 0

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("description")
    var description: String? = null


    /**
     * The model receives only non-null strings: id, productName, notes and description fall back
     * to "" when null, while the numeric fields pass through unchanged. Arguments are positional,
     * so any reordering of the model's constructor parameters must be mirrored here.
     */
    fun toItem(): app.model.SubOrderItem {
        return app.model.SubOrderItem(
            id.orEmpty(),
            subOrderId,
            productId,
            productName.orEmpty(),
            priceBeforeDiscount,
            price,
            quantity,
            itemState,
            notes.orEmpty(),
            approvedQuantity,
            rejectedQuantity,
            status,
            description.orEmpty()
        )
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is SubOrderItem) return false

        // Comparison stops at the first differing field. The two Double fields are compared by
        // value.
        return if (id != o.id) false else if (subOrderId != o.subOrderId) false else if (productId != o.productId) false else if (productName != o.productName) false else if (priceBeforeDiscount != o.priceBeforeDiscount) false else if (price != o.price) false else if (quantity != o.quantity) false else if (itemState != o.itemState) false else if (notes != o.notes) false else if (approvedQuantity != o.approvedQuantity) false else if (rejectedQuantity != o.rejectedQuantity) false else if (status != o.status) false else if (description != o.description) false else true
    }

    /**
     * id, productName, notes and description may be null here and then hash as 0.
     * Int fields are added directly.
     */
    override fun hashCode(): Int {
        var result: Int
        result = id?.hashCode() ?: 0
        result = 31 * result + subOrderId
        result = 31 * result + productId
        result = 31 * result + (productName?.hashCode() ?: 0)
        // temp is reused for both prices, and each is folded from its 64 raw bits as
        // Double.hashCode does. For example, 2.0 has bits 0x4000000000000000 and contributes
        // 0x40000000, or 1073741824.
        var temp: Long = java.lang.Double.doubleToLongBits(priceBeforeDiscount)
        result = 31 * result + (temp xor (temp ushr 32)).toInt()
        temp = java.lang.Double.doubleToLongBits(price)
        result = 31 * result + (temp xor (temp ushr 32)).toInt()
        result = 31 * result + quantity
        result = 31 * result + itemState
        result = 31 * result + (notes?.hashCode() ?: 0)
        result = 31 * result + approvedQuantity
        result = 31 * result + rejectedQuantity
        result = 31 * result + status
        result = 31 * result + (description?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ResSubOrderItem(" +
                "id=" + id +
                ", subOrderId=" + subOrderId +
                ", productId=" + productId +
                ", productName=" + productName +
                ", priceBeforeDiscount=" + priceBeforeDiscount +
                ", price=" + price +
                ", quantity=" + quantity +
                ", itemState=" + itemState +
                ", notes=" + notes +
                ", approvedQuantity=" + approvedQuantity +
                ", rejectedQuantity=" + rejectedQuantity +
                ", status=" + status +
                ", description=" + description +
                ')'
    }
}
