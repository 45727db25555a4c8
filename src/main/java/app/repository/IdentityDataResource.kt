package app.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.IdentityData

/**
 * Deletes one stored identity document (type plus its number) from the ID-card wallet.
 */
class IdentityDataResource(
    private val repository: PassstoreRepository,
    private val data: IdentityData,
    appExecutors: AppExecutors
) : NetworkOnlyResource<String, String>(appExecutors) {
    override fun createCall() = repository.accountService.deletePassstore(data)
}
