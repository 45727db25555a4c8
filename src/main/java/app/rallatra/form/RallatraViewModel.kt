package app.rallatra.form

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.IdentityDocument
import app.net.model.ApiResponse2
import app.network.request.IdentityData
import app.network.request.OcrRallatraRequest
import app.ewallet.repository.UploadPassstoreOcrLoader
import app.ewallet.repository.AppRepository
import app.ewallet.repository.AddPassstoreLoader
import app.ewallet.repository.ChangePassstoreResource

/**
 * View model of the ID-card wallet screens (list and the add/edit forms of every card type).
 */
class RallatraViewModel(application: Application) : AndroidViewModel(application) {

    val repository = AppRepository(application, AppExecutors.getInstance())

    /** OCR of a card photo; the form is filled from the result. */
    fun scanCard(request: OcrRallatraRequest): LiveData<ApiResponse2<IdentityDocument>> =
        UploadPassstoreOcrLoader(repository, request, repository.appExecutors).result

    /** OCR of a photo taken from the list, before its form opens. */
    fun submitUpdateRequest(request: OcrRallatraRequest): LiveData<ApiResponse2<IdentityDocument>> =
        UploadPassstoreOcrLoader(repository, request, repository.appExecutors).result

    /** Stores a new card. */
    fun submitOcrRequest(data: IdentityData): LiveData<ApiResponse2<IdentityDocument>> =
        AddPassstoreLoader(repository, data, repository.appExecutors).result

    /** Replaces a stored card: the list holds the old card (type and number) and the new one. */
    fun submitBatchRequest(data: List<IdentityData>): LiveData<ApiResponse2<IdentityDocument>> =
        ChangePassstoreResource(repository, ArrayList(data), repository.appExecutors).result
}
