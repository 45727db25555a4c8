/*
 * Serializable product entry of a catalog, with price, availability flag and nullable sold, stock,
 * description, orderNo and image.
 */
package app.model

import java.io.Serializable

data class CatalogProduct(
     @JvmField val pointId: String
     ,@JvmField val stoteId: Int
     ,@JvmField val categoryId: Long
     ,@JvmField val productId: Int
     ,@JvmField val name: String
     ,@JvmField val price: Double
     ,@JvmField val status: Boolean
     ,@JvmField val sold: Int?
     ,@JvmField val stock: Int?
     ,@JvmField val description: String?
     ,@JvmField val orderNo: Int?
     ,@JvmField val image: String?): Serializable{

    /**
     * Not a constructor property, so equality ignores it.
     */
    @JvmField var id: Long = 0L
}
