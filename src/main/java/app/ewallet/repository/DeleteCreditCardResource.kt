package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

class DeleteCreditCardResource(
    private val repository: AppRepository,
    private val key: String,
    appExecutors: AppExecutors
): NetworkOnlyResource<String, String>(appExecutors) {

    /**
     * Removes this key's rows from creditCardDao whenever a response is processed, including a null body.
     */
    override fun processResponse(item: String?): String? {
        repository.creditCardDao.deleteByUser(key)
        return item
    }

    override fun createCall(): LiveData<ApiResponse<String>> {
        return repository.accountApi.deleteCreditCard(key)
    }

}
