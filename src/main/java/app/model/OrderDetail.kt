package app.model

/**
 * Unlike most neighbouring models, not Serializable; amounts are Doubles, so sums may carry
 * rounding error.
 */
data class OrderDetail(
    val entryTime: Double,
    val updatedTime: Double,
    val orderId: Int,
    val totalAmount: Double,
    val amountBeforeFeeAndDiscount: Double,
    val amountBeforeFee: Double,
    val customerName: String?,
    val customerPhone: String?,
    val state: Int,
    val status: Int,
    val storeId: Int,
    val pointId: Int,
    val discountAmount: Boolean,
    val additionalFee: Boolean
)
