package app.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cart_tbl")
data class Cart(
  val pointId: String,
  val storeId: Int,
  val categoryId: Long,
  val productId: Long,
  var quantity: Int,
  var note: String?,
  var price: Double
) {

  /**
   * Equality ignores id, so two identical lines compare equal despite being different rows.
   */
  @PrimaryKey(autoGenerate = true)
  var id: Long = 0

  override fun toString(): String {
    return "Cart(pointId=$pointId, storeId=$storeId, categoryId=$categoryId, productId=$productId, quantity=$quantity, note=$note, price=$price)"
  }
}
