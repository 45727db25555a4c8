package app.ewallet.repository

import app.core.AppExecutors
import app.model.response.OneklikDeleteResponse
import app.network.api.NetworkOnlyResource

/**
 * Fetches game detail by gameId; the response is typed OneklikDeleteResponse.
 */
class DeleteOneklikPaymentLoader(
    val repository: TransactionRepository,
    val gameId: String,
    appExecutors: AppExecutors
) :
    NetworkOnlyResource<OneklikDeleteResponse, OneklikDeleteResponse>(appExecutors) {
    override fun createCall() =
         repository.transactionService.deleteOneklikPayment(gameId)

}
