package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

class DeleteBankAccountResource(
    private val repository: AppRepository,
    private val phone: String,
    appExecutors: AppExecutors
): NetworkOnlyResource<String, String>(appExecutors) {

    override fun createCall(): LiveData<ApiResponse<String>> {
        return repository.accountApi.deleteBankAccount(phone)
    }

    /**
     * Clears this phone's rows from bankAccountDao whenever a response is processed, even when the body
     * is null.
     */
    override fun processResponse(item: String?): String? {
        repository.bankAccountDao.deleteByUser(phone)
        return item
    }
}
