package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.types.PhotoType
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import okhttp3.MultipartBody

class UploadPhotoResource(
    private val repository: AppRepository,
    private val photoType: PhotoType,
    private val photo: MultipartBody.Part,
    appExecutors: AppExecutors
): NetworkOnlyResource<String, String>(appExecutors) {

    override fun processResponse(item: String?): String? = item

    /**
     * The photoType is sent by its enum constant name, so renaming a PhotoType constant changes the
     * request.
     */
    override fun createCall(): LiveData<ApiResponse<String>> {
        return repository.accountApi.uploadPhoto(photoType.name, photo)
    }

}
