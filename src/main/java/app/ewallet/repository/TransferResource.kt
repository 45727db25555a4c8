/*
 * Creates a disbursement by sending the withdraw request to the transaction service through the
 * network-only resource base. The Withdrawal reply is returned unchanged, null included.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.Withdrawal
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.WithdrawRequest

internal class TransferResource(private val repository: TransactionRepository, private val req: WithdrawRequest, appExecutors: AppExecutors) : NetworkOnlyResource<Withdrawal, Withdrawal>(appExecutors) {

    override fun createCall(): LiveData<ApiResponse<Withdrawal>> {
        return repository.transactionService.createDisbursement(req)
    }

    override fun processResponse(response: Withdrawal?): Withdrawal? {
        return response
    }
}
