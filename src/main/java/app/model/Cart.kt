/*
 * Room row in cart_tbl for one product line in a store's cart.
 */
package app.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cart_tbl")
data class Cart(
  @JvmField val pointId: String,
  @JvmField val storeId: Int,
  @JvmField val categoryId: Long,
  @JvmField val productId: Long,
  @JvmField var quantity: Int,
  @JvmField var note: String?,
  @JvmField var price: Double
) {

  /**
   * Zero lets Room assign the id on insert; as a body field it is outside equals and copy.
   */
  @PrimaryKey(autoGenerate = true)
  @JvmField var id: Long = 0

  override fun toString(): String {
    return "Cart(pointId=$pointId, storeId=$storeId, categoryId=$categoryId, productId=$productId, quantity=$quantity, note=$note, price=$price)"
  }
}
