package app.ewallet.repository

import app.core.AppExecutors
import app.model.response.ResPayment
import app.network.api.NetworkOnlyResource

/**
 * Fetches the payment status for transactionNo via getPaymentStatus; the result is typed ResPayment.
 */
class CartLoader(
    val repository: TransactionRepository,
    val transactionNo: String,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<ResPayment, ResPayment>(appExecutors) {
    override fun createCall() = repository.transactionService.getPaymentStatus(transactionNo)
}
