/*
 * Fetches the promos that may apply for key from transactionService and returns them as a list. It
 * is network only, and convert does just a cast.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.PromoResponse
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

class PotentialPromoResource(
    private val repository: TransactionRepository,
    private val key: String,
    appExecutors: AppExecutors) : NetworkOnlyResource<List<PromoResponse>, List<PromoResponse>>(appExecutors) {

    override fun createCall(): LiveData<ApiResponse<List<PromoResponse>>> {
        return repository.transactionService.getPotentialPromos(key)
    }

    /**
     * Only the List type is checked, because element types are erased at run time.
     */
    override fun convert(data: Any): List<PromoResponse> {
        return data as List<PromoResponse>
    }
}
