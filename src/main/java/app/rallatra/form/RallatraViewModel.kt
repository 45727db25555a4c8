package app.rallatra.form

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.IdentityDocument
import app.net.model.ApiResponse2
import app.network.request.IdentityData
import app.network.request.OcrRallatraRequest
import app.repository.PassstoreRepository

/**
 * View model of the ID-card wallet screens (list and the add/edit forms of every card type).
 */
class RallatraViewModel(application: Application) : AndroidViewModel(application) {

    val repository = PassstoreRepository(application, AppExecutors.getInstance())

    /** OCR of a card photo; the form is filled from the result. */
    fun scanCard(request: OcrRallatraRequest): LiveData<ApiResponse2<IdentityDocument>> = repository.scanCard(request)

    /** OCR of a photo taken from the list, before its form opens. */
    fun submitUpdateRequest(request: OcrRallatraRequest): LiveData<ApiResponse2<IdentityDocument>> = repository.scanCard(request)

    /** Stores a new card. */
    fun submitOcrRequest(data: IdentityData): LiveData<ApiResponse2<IdentityDocument>> = repository.addDocument(data)

    /** Replaces a stored card: the list holds the old card (type and number) and the new one. */
    fun submitBatchRequest(data: List<IdentityData>): LiveData<ApiResponse2<IdentityDocument>> = repository.changeDocuments(ArrayList(data))
}
