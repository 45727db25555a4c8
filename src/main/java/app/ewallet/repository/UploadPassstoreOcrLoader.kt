package app.ewallet.repository

import app.core.AppExecutors
import app.model.response.IdentityDocument
import app.network.api.NetworkOnlyResource
import app.network.request.OcrRallatraRequest

/**
 * Uploads OCR data via accountApi.uploadPassstoreOcr; the result is an IdentityDocument, not an
 * address.
 */
class UploadPassstoreOcrLoader(
    val api: AppRepository,
    val request: OcrRallatraRequest,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<IdentityDocument, IdentityDocument>(appExecutors) {
    override fun createCall() = api.accountApi.uploadPassstoreOcr(request)
}
