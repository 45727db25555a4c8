package app.model

import androidx.room.PrimaryKey
import java.io.Serializable

data class PendingCart(
    val pendingId: Int,
    val productId: Int,
    val productName: String,
    val sellingPrice: Double,
    val categoryId: Int,
    val note: String,
    val qty: Int
) : Serializable {
    /**
     * Declared in the body, so equals, hashCode and copy ignore id; copies restart at 0.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    override fun toString(): String {
        return "PendingCart(pendingId=$pendingId, productId=$productId, productName='$productName', sellingPrice=$sellingPrice, categoryId=$categoryId, note='$note', qty='$qty', id='$id')"
    }


}
