/*
 * Fetches one page of payment history from the transaction service's getPaymentPaging call, using
 * the request passed in. Paging values come entirely from that request, and the PaymentHistory
 * reply is returned as received.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.PaymentHistory
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.ReqPaymentHistory

internal class PaymentHistoryResource(private val repository: TransactionRepository, private val req: ReqPaymentHistory, appExecutors: AppExecutors) : NetworkOnlyResource<PaymentHistory, PaymentHistory>(appExecutors) {

    override fun createCall(): LiveData<ApiResponse<PaymentHistory>> {
        return repository.transactionService.getPaymentPaging(req)
    }

    override fun processResponse(response: PaymentHistory?): PaymentHistory? {
        return response
    }
}
