package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.net.model.ApiResponse
import app.network.request.ReqTransfer
import app.model.response.ResTransfer
import app.core.AppExecutors
import app.network.api.NetworkOnlyResource

class TransferBalanceResource(private val client: TransactionRepository, private val request: ReqTransfer, appExecutors: AppExecutors) : NetworkOnlyResource<ResTransfer, ResTransfer>(appExecutors) {
    override fun createCall(): LiveData<ApiResponse<ResTransfer>> {
        // Calls transferBalance with the caller's request and returns the ResTransfer reply
        // unchanged; nothing is stored locally.
        return client.transactionService.transferBalance(request)
    }

    override fun processResponse(response: ResTransfer?): ResTransfer? {
        return response
    }
}
