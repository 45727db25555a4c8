/*
 * Sends a list of IdentityData to accountApi.changePassstore and returns the IdentityDocument
 * reply unchanged. Nothing is written locally.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.IdentityDocument
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.IdentityData

class ChangePassstoreResource(
    private val repository: AppRepository,
    private val ids: ArrayList<IdentityData>,
    appExecutors: AppExecutors
): NetworkOnlyResource<IdentityDocument, IdentityDocument>(appExecutors) {

    override fun processResponse(item: IdentityDocument?): IdentityDocument? = item

    override fun createCall(): LiveData<ApiResponse<IdentityDocument>> {
        // The caller's ArrayList is held by reference, so changes made to it before createCall
        // runs reach the request.
        return repository.accountApi.changePassstore(ids)
    }

}
