package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.net.model.ApiResponse
import app.model.response.CcAccount
import app.core.AppExecutors
import app.network.api.NetworkOnlyResource

class CreditCardListResource(private val repository: AppRepository, appExecutors: AppExecutors) : NetworkOnlyResource<List<CcAccount>, List<CcAccount>>(appExecutors) {
    override fun createCall(): LiveData<ApiResponse<List<CcAccount>>> {
        // Reads credit card accounts through the session store, network only; unlike
        // CardSyncResource, the result is not written to creditCardDao.
        return repository.accountApi.getCreditCardList()
    }

    override fun processResponse(response: List<CcAccount>?): List<CcAccount>? {
        return response
    }
}
