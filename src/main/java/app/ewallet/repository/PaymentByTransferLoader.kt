package app.ewallet.repository

import app.core.AppExecutors
import app.model.response.ResPayment
import app.network.api.NetworkOnlyResource
import app.network.request.ReqGlobalPayment

/**
 * Submits request through postPaymentByTransfer and yields a ResPayment, like the payment-check
 * loaders.
 */
class PaymentByTransferLoader(
    val repository: TransactionRepository,
    val request: ReqGlobalPayment,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<ResPayment?, ResPayment?>(appExecutors) {
    override fun createCall() = repository.transactionService.postPaymentByTransfer(request)
}
