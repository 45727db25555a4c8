/*
 * Reads the identity-document list from accountApi; createCall passes no arguments, so each
 * instance sends an identical request.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.IdentityDocument
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

/**
 * Fetches identity documents with no arguments; the list returns without filtering or caching.
 */
internal class PassstoreListResource(private val repository: AppRepository, appExecutors: AppExecutors) : NetworkOnlyResource<List<IdentityDocument>, List<IdentityDocument>>(appExecutors) {

    override fun createCall(): LiveData<ApiResponse<List<IdentityDocument>>> {
        return repository.accountApi.getPassstoreList()
    }

    override fun processResponse(response: List<IdentityDocument>?): List<IdentityDocument>? {
        // An empty list and a null body are both passed on as received, so callers must tell them
        // apart.
        return response
    }
}
