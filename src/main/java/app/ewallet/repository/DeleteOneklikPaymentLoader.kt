package app.ewallet.repository

import app.core.AppExecutors
import app.model.response.OneklikDeleteResponse
import app.network.api.NetworkOnlyResource

/**
 * Deletes the OneKlik payment with this id; the response is typed OneklikDeleteResponse.
 */
class DeleteOneklikPaymentLoader(
    val repository: TransactionRepository,
    val id: String,
    appExecutors: AppExecutors
) :
    NetworkOnlyResource<OneklikDeleteResponse, OneklikDeleteResponse>(appExecutors) {
    override fun createCall() =
         repository.transactionService.deleteOneklikPayment(id)

}
