/*
 * Loads the campaign pop-up list from transactionService without caching it; createCall starts the
 * request and convert casts the payload back to a list.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.PopUpInfo
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

class CampaignListResource(
    private val repository: TransactionRepository,
    appExecutors: AppExecutors) : NetworkOnlyResource<List<PopUpInfo>, List<PopUpInfo>>(appExecutors) {
    /**
     * The cast checks only that data is a List, because element types are erased at run time.
     */
    override fun convert(data: Any): List<PopUpInfo> {
        return data as List<PopUpInfo>
    }

    override fun createCall(): LiveData<ApiResponse<List<PopUpInfo>>> {
        return repository.transactionService.getCampaigns()
    }
}
