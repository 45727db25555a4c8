/*
 * Posts a CourierListRequest to the transaction service's courier-price endpoint and returns the
 * courier list unchanged. It goes to the network only; nothing is cached.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.net.model.ApiResponse
import app.network.request.CourierListRequest
import app.model.response.Courier
import app.core.AppExecutors
import app.network.api.NetworkOnlyResource

//Get Courier List
class CourierListResource(private val client: TransactionRepository, private val request: CourierListRequest, appExecutors: AppExecutors) : NetworkOnlyResource<List<Courier>, List<Courier>>(appExecutors) {
    override fun createCall(): LiveData<ApiResponse<List<Courier>>> {
        // The request object is used exactly as the caller built it.
        return client.transactionService.getCourierPrices(request)   }

    override fun processResponse(response: List<Courier>?): List<Courier>? {
        return response
    }
}
