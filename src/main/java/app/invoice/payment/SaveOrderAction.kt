/*
 * Reports a cart line to its view holder as changed. The line is rebuilt from the given order with
 * quantity set to 0, and its date and time are taken from the constructor arguments.
 */
package app.invoice.payment

import app.model.CartPos
import net.velrolia.ewallet.ui.invoice.EditOrderActivity

internal class SaveOrderAction(
    val owner: EditOrderActivity.CartAdapter.CartViewHolder,
    val order: CartPos,
    val currentDate: String,
    val timestamp: Long
) : () -> Unit {
    override fun invoke() {
        // All other fields are copied from order unchanged; onItemChanged decides what a zero
        // quantity does.
        owner.onItemChanged(
            CartPos(
                pointId = order.pointId,
                storeId = order.storeId,
                categoryId = order.categoryId,
                productId = order.productId,
                quantity = 0,
                note = order.note,
                price = order.price,
                date = currentDate,
                time = timestamp,
                table = order.table,
                merchantId = order.merchantId,
                storeName = order.storeName
            )
        )
    }
}
