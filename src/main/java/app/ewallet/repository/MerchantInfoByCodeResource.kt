/*
 * Looks up store info by a code built from key rather than by key itself. It is network only, and
 * the reply is cast to the response StoreInfo type.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.StoreInfo as StoreInfoResponse
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

class MerchantInfoByCodeResource(
    private val repository: TransactionRepository,
    private val key: String,
    appExecutors: AppExecutors) : NetworkOnlyResource<StoreInfoResponse, StoreInfoResponse>(appExecutors) {
    override fun convert(data: Any): StoreInfoResponse {
        return data as StoreInfoResponse
    }

    override fun createCall(): LiveData<ApiResponse<StoreInfoResponse>> {
        // For key "42" the requested code is "C:000001:42".
        return repository.transactionService.getStoreByCode("C:000001:$key")
    }
}
