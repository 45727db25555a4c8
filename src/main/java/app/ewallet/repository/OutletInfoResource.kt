/*
 * Requests store information for the outlet request given at construction from the transaction
 * service. The StoreInfo reply is returned unchanged, and null stays null for the caller.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.StoreInfo
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.ReqOutlet

internal class OutletInfoResource(private val repository: TransactionRepository, private val req: ReqOutlet, appExecutors: AppExecutors) : NetworkOnlyResource<StoreInfo?, StoreInfo?>(appExecutors) {

    override fun createCall(): LiveData<ApiResponse<StoreInfo>> {
        return repository.transactionService.getOutletInfo(req)
    }

    override fun processResponse(response: StoreInfo?): StoreInfo? {
        return response
    }
}
