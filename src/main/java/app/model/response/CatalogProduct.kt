/*
 * Maps one product entry of a catalog JSON response onto mutable fields and turns it into the
 * app's own CatalogProduct model. Gson fills the fields by the annotated keys. toPointProduct then
 * adds the caller's pointId, storeId and id, and normalizes name and status. equals, hashCode and
 * toString cover all nine JSON fields.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CatalogProduct : Serializable {

    @SerializedName("productId")
    var productId: Int = 0

    @SerializedName("name")
    var name: String? = null

    @SerializedName("price")
    var price: Double = 0.toDouble()

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("sold")
    var sold: Int? = null

    @SerializedName("stock")
    var stock: Int? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("orderNo")
    var orderNo: Int? = null

    @SerializedName("image")
    var image: String? = null


    /**
     * Arguments are passed by position, so their order must match the model constructor's
     * parameter order. A null name becomes an empty string. status becomes a Boolean that is true
     * only for values above zero, so 0 and any negative code give false. sold, stock, description,
     * orderNo and image pass through as they are, nulls included.
     */
    fun toPointProduct(pointId: String, storeId: Int, id: Long): app.model.CatalogProduct {
        val product = app.model.CatalogProduct(
            pointId,
            storeId,
            id,
            productId,
            name.orEmpty(),
            price,
            status > 0,
            sold,
            stock,
            description,
            orderNo,
            image
        )

        return product
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is CatalogProduct) return false

        return if (productId != o.productId) false else if (name != o.name) false else if (price != o.price) false else if (status != o.status) false else if (sold != o.sold) false else if (stock != o.stock) false else if (description != o.description) false else if (orderNo != o.orderNo) false else if (image != o.image) false else true
    }

    /**
     * A null name contributes 0. Each nullable field after price
     * contributes 0 when null.
     */
    override fun hashCode(): Int {
        var result: Int
        result = productId
        result = 31 * result + (name?.hashCode() ?: 0)
        // The double is folded to an Int the way Double.hashCode does it: its 64 raw bits are
        // xored with their upper half and truncated. For price 1.0 the bits are
        // 0x3FF0000000000000, which gives 0x3FF00000, or 1072693248. A price of 0.0 adds 0.
        var temp: Long = java.lang.Double.doubleToLongBits(price)
        result = 31 * result + (temp xor (temp ushr 32)).toInt()
        result = 31 * result + status
        result = 31 * result + if (sold != null) sold.hashCode() else 0
        result = 31 * result + if (stock != null) stock.hashCode() else 0
        result = 31 * result + if (description != null) description.hashCode() else 0
        result = 31 * result + if (orderNo != null) orderNo.hashCode() else 0
        result = 31 * result + if (image != null) image.hashCode() else 0
        return result
    }

    override fun toString(): String {
        return "ResCatalogProduct(" +
                "productId=" + productId +
                ", name=" + name +
                ", price=" + price +
                ", status=" + status +
                ", sold=" + sold +
                ", stock=" + stock +
                ", description=" + description +
                ", orderNo=" + orderNo +
                ", image=" + image +
                ')'
    }
}
