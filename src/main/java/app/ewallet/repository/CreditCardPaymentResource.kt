/*
 * Posts one credit card payment request, fixed at construction, through the transaction service's
 * insertPayment call. The response comes back unchanged, null included. A new payment therefore
 * needs a new resource instance, because the request cannot be swapped.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.ResPaymentCreditCard
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.CreditCardPaymentRequest

internal class CreditCardPaymentResource(private val repository: TransactionRepository, private val req: CreditCardPaymentRequest, appExecutors: AppExecutors) : NetworkOnlyResource<ResPaymentCreditCard?, ResPaymentCreditCard?>(appExecutors) {

    override fun createCall(): LiveData<ApiResponse<ResPaymentCreditCard>> {
        return repository.transactionService.insertPayment(req)
    }

    override fun processResponse(response: ResPaymentCreditCard?): ResPaymentCreditCard? {
        return response
    }
}
