package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.net.model.ApiResponse
import app.model.CreditCardAccount
import app.core.AppExecutors
import app.network.api.NetworkOnlyResource

class BankListResource(private val repository: AppRepository, appExecutors: AppExecutors) : NetworkOnlyResource<List<CreditCardAccount>, List<CreditCardAccount>>(appExecutors) {
    override fun createCall(): LiveData<ApiResponse<List<CreditCardAccount>>> {
        // Reads credit card accounts through the session store, network only; unlike
        // CardSyncResource, the result is not written to pinDao.
        return repository.sessionStore.creditCardAccounts
    }

    override fun processResponse(response: List<CreditCardAccount>?): List<CreditCardAccount>? {
        return response
    }
}
