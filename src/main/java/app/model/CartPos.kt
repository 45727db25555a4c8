/*
 * Holds one mutable cart line for a product at a store point and maps it to a network OrderItem.
 */
package app.model

import app.net.model.OrderItem

data class CartPos (
                @JvmField val pointId: String
              ,@JvmField val storeId: String
              ,@JvmField val categoryId: Int
              ,@JvmField val productId: Int
              ,@JvmField var quantity: Int
              ,@JvmField var note: String?
              ,@JvmField var price: Double
              ,@JvmField var date: String
              ,@JvmField var time: Long
              ,@JvmField var table: String
              ,@JvmField var merchantId: String
              ,@JvmField var storeName: String
              ,@JvmField var userName: String = ""
) {

    /**
     * Body property, so equals, hashCode and copy ignore it, and a copy starts again at 0.
     */
    @JvmField var id: Long = 0L
    /**
     * Item id and name come from the given product, not this line's own productId; a null note
     * becomes an empty description.
     */
    fun toCartItem(product: CatalogProductPos): OrderItem {
        return OrderItem(
            itemId = product.productId.toString()
            ,itemName = product.name
            ,quantity = quantity
            ,description = note.orEmpty()
        )
    }

    /**
     * Written by hand so the body-declared id is printed along with the constructor fields.
     */
    override fun toString(): String {
        return "CartPos(pointId='$pointId', storeId='$storeId', categoryId=$categoryId, productId=$productId, " +
                "quantity=$quantity, note=$note, price=$price, date='$date', time=$time, table='$table', " +
                "merchantId='$merchantId', storeName='$storeName', userName='$userName', id=$id)"
    }
}
