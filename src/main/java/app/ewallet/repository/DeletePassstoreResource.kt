/*
 * Asks accountApi to delete one identity entry and returns the reply unchanged. Unlike
 * DeleteBankAccountResource, it removes no local rows.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.IdentityData

class DeletePassstoreResource(
    private val repository: AppRepository,
    private val key: IdentityData,
    appExecutors: AppExecutors
): NetworkOnlyResource<String, String>(appExecutors) {

    override fun processResponse(item: String?): String? = item

    override fun createCall(): LiveData<ApiResponse<String>> {
        return repository.accountApi.deletePassstore(key)
    }

}
