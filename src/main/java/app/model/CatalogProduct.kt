package app.model

import java.io.Serializable

data class CatalogProduct(
     val pointId: String
     ,val stoteId: Int
     ,val categoryId: Long
     ,val productId: Int
     ,val name: String
     ,val price: Double
     ,val status: Boolean
     ,val sold: Int?
     ,val stock: Int?
     ,val description: String?
     ,val orderNo: Int?
     ,val image: String?): Serializable{

    /**
     * Outside the constructor, so equals and copy ignore it; copies start at 0.
     */
    var id: Long = 0L
}
