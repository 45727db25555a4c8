/*
 * Converts between raw status strings and MerchantStatus values by matching each constant's status
 * text.
 */
package app.order.status

import app.model.types.MerchantStatus

open class OrderStatusMapper {

    /**
     * Only the six listed constants are matched, in order. Null or any other string yields null.
     */
    fun parseStatus(status: String?): MerchantStatus? = when (status) {
        MerchantStatus.ACTIVATED.status -> MerchantStatus.ACTIVATED
        MerchantStatus.DISABLED.status -> MerchantStatus.DISABLED
        MerchantStatus.ON_PROCCESS.status -> MerchantStatus.ON_PROCCESS
        MerchantStatus.REGISTERED.status -> MerchantStatus.REGISTERED
        MerchantStatus.REJECTED.status -> MerchantStatus.REJECTED
        MerchantStatus.REQUEST.status -> MerchantStatus.REQUEST
        else -> null
    }

    /**
     * Returns null for a null argument.
     */
    fun toStatusString(merchantStatus: MerchantStatus?): String? = merchantStatus?.status
}
