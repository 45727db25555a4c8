package app.model

/**
 * Unlike the other model classes, this one is not Serializable, and all its fields are read-only.
 */
data class SubOrder(
                   val subOrderId: Int,
                   val orderId: Int,
                   val state: Int,
                   val totalAmount: Double,
                   val amountBeforeDiscount: Double,
                   val discount: Double,
                   val number: Int)
