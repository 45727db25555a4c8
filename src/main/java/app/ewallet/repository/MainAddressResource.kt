package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.SavedAddress
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

/**
 * Fetches saved addresses for key via accountApi; network only, and the cast does not check the
 * list's element type.
 */
class MainAddressResource(
    private val source: AppRepository,
    private val key: String,
    appExecutors: AppExecutors) : NetworkOnlyResource<List<SavedAddress>, List<SavedAddress>>(appExecutors){

    override fun convert(data: Any): List<SavedAddress> {
        return data as List<SavedAddress>
    }

    override fun createCall(): LiveData<ApiResponse<List<SavedAddress>>> {
        return source.accountApi.getMainAddress(key)
    }
}
