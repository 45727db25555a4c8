/*
 * Fetches the saved address list from the account API through the network-only resource base. The
 * list passes through unchanged, including when the response is null, so callers must handle an
 * absent list.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.SavedAddress
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

internal class AddressListResource(private val repository: AppRepository, appExecutors: AppExecutors) : NetworkOnlyResource<List<SavedAddress>, List<SavedAddress>>(appExecutors) {

    override fun createCall(): LiveData<ApiResponse<List<SavedAddress>>> {
        return repository.accountApi.getAddressList()
    }

    override fun processResponse(response: List<SavedAddress>?): List<SavedAddress>? {
        return response
    }
}
