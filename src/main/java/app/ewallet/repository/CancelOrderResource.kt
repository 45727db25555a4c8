/*
 * Sends a CancelOrdersRequest to transactionService and hands back the server's String reply;
 * nothing is stored locally.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.CancelOrdersRequest

/**
 * The request is fixed at construction, so each cancellation needs a new instance.
 */
class CancelOrderResource(
    private val repository: TransactionRepository,
    private val request: CancelOrdersRequest,
    appExecutors: AppExecutors) : NetworkOnlyResource<String?, String?>(appExecutors) {

    override fun convert(data: Any): String {
        return data as String
    }

    override fun createCall(): LiveData<ApiResponse<String>> {
        return repository.transactionService.cancelOrder(request)
    }
}
