package app.model

import app.net.model.OrderItem

data class CartPos (
                val pointId: String
              ,val storeId: String
              ,val categoryId: Int
              ,val productId: Int
              ,var quantity: Int
              ,var note: String?
              ,var price: Double
              ,var date: String
              ,var time: Long
              ,var table: String
              ,var merchantId: String
              ,var storeName: String
              ,var userName: String = ""
) {

    var id: Long = 0L
    /**
     * Uses the given product's id and name, not this entry's productId; a null note becomes an
     * empty string, and price is not carried over.
     */
    fun toCartItem(product: CatalogProductPos): OrderItem {
        return OrderItem(
            productId = product.productId.toString()
            ,product = product.name
            ,quantity = quantity
            ,note = note.orEmpty()
        )
    }

    /**
     * Written out by hand so that id, which the generated toString leaves out, is shown too.
     */
    override fun toString(): String {
        return "CartPos(pointId='$pointId', storeId='$storeId', categoryId=$categoryId, productId=$productId, " +
                "quantity=$quantity, note=$note, price=$price, date='$date', time=$time, table='$table', " +
                "merchantId='$merchantId', storeName='$storeName', userName='$userName', id=$id)"
    }
}
