/*
 * Immutable record of one sub-order of an order, holding its state, number, discount, total and
 * pre-discount amounts.
 */
package app.model

data class SubOrder(
                   @JvmField val subOrderId: Int,
                   @JvmField val orderId: Int,
                   @JvmField val state: Int,
                   @JvmField val totalAmount: Double,
                   @JvmField val amountBeforeDiscount: Double,
                   @JvmField val discount: Double,
                   @JvmField val number: Int)
