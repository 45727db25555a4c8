/*
 * Looks up store info through getStoreByCode with key passed exactly as given, unlike
 * MerchantInfoByCodeResource, which adds a prefix. The reply is returned as the response StoreInfo
 * type and is not saved.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.StoreInfo as StoreInfoResponse
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

class MerchantInfoResource(
    private val  repository: TransactionRepository,
    private val key: String,
    appExecutors: AppExecutors
) : NetworkOnlyResource<StoreInfoResponse, StoreInfoResponse>(appExecutors) {

    override fun createCall(): LiveData<ApiResponse<StoreInfoResponse>> {
        return repository.transactionService.getStoreByCode(key)
    }

    override fun convert(data: Any): StoreInfoResponse {
        return data as StoreInfoResponse
    }
}
