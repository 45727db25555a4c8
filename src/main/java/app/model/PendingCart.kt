/*
 * Serializable pending-order line item carrying product, price, category, note and quantity.
 */
package app.model

import androidx.room.PrimaryKey
import java.io.Serializable

data class PendingCart(
    @JvmField val pendingId: Int,
    @JvmField val productId: Int,
    @JvmField val productName: String,
    @JvmField val sellingPrice: Double,
    @JvmField val categoryId: Int,
    @JvmField val note: String,
    @JvmField val qty: Int
) : Serializable {
    /**
     * Body field, so two items differing only in id are equal; toString still prints it.
     */
    @PrimaryKey(autoGenerate = true)
    @JvmField var id: Long = 0
    /**
     * qty and id print inside quotes.
     */
    override fun toString(): String {
        return "PendingCart(pendingId=$pendingId, productId=$productId, productName='$productName', sellingPrice=$sellingPrice, categoryId=$categoryId, note='$note', qty='$qty', id='$id')"
    }


}
