package app.ewallet.repository

import app.core.AppExecutors
import app.model.response.IdentityDocument
import app.network.api.NetworkOnlyResource
import app.network.request.IdentityData

/**
 * Submits identity data via addPassstore and yields an IdentityDocument, as UploadPassstoreOcrLoader does.
 */
class AddPassstoreLoader(
    val api: AppRepository,
    val request: IdentityData,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<IdentityDocument, IdentityDocument>(appExecutors) {
    override fun createCall() = api.accountApi.addPassstore(request)
}
