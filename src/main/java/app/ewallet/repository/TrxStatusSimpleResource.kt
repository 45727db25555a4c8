/*
 * Posts a ReqStatusMembership to the transaction service's simple status check and returns the
 * PaymentTransaction reply unchanged. It goes to the network only; nothing is stored.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.net.model.ApiResponse
import app.network.request.ReqStatusMembership
import app.model.response.PaymentTransaction
import app.core.AppExecutors
import app.network.api.NetworkOnlyResource

class TrxStatusSimpleResource(private val client: TransactionRepository, private val request: ReqStatusMembership, appExecutors: AppExecutors) : NetworkOnlyResource<PaymentTransaction, PaymentTransaction>(appExecutors) {
    override fun createCall(): LiveData<ApiResponse<PaymentTransaction>> {
        return client.transactionService.checkTrxStatusSimple(request)
    }

    override fun processResponse(response: PaymentTransaction?): PaymentTransaction? {
        return response
    }
}
