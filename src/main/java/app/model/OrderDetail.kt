/*
 * A read-only order record in which equality compares every constructor field.
 */
package app.model

/**
 * Times are held as Doubles, while discountAmount and additionalFee hold only true or false.
 */
data class OrderDetail(
    @JvmField val entryTime: Double,
    @JvmField val updatedTime: Double,
    @JvmField val orderId: Int,
    @JvmField val totalAmount: Double,
    @JvmField val amountBeforeFeeAndDiscount: Double,
    @JvmField val amountBeforeFee: Double,
    @JvmField val customerName: String?,
    @JvmField val customerPhone: String?,
    @JvmField val state: Int,
    @JvmField val status: Int,
    @JvmField val storeId: Int,
    @JvmField val pointId: Int,
    @JvmField val discountAmount: Boolean,
    @JvmField val additionalFee: Boolean
)
