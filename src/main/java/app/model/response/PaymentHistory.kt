/*
 * Holds one page of payment history entries along with its paging counts and query input.
 */
package app.model.response

import app.net.model.PaymentHistory

data class ResPaymentHistory(
    var index: Int,
    var size: Int,
    var total: Int,
    var input: String?,
    var contents: List<PaymentHistory>?
)
