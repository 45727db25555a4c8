package app.ewallet.repository

import app.core.AppExecutors
import app.model.response.ResPayment
import app.network.api.NetworkOnlyResource
import app.network.request.ReqCheckPaymentTokTok

/**
 * Sends request as-is to checkTrxStatus; the result is a ResPayment, like CartLoader and
 * PaymentByTransferLoader.
 */
class TrxStatusLoader(
    val repository: TransactionRepository,
    val request: ReqCheckPaymentTokTok,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<ResPayment, ResPayment>(appExecutors) {
    override fun createCall() = repository.transactionService.checkTrxStatus(request)
}
