/*
 * Uploads a Bitmap as a multipart photo: createCall first writes the image to a file in the app
 * folder, then sends that file to uploadPhoto together with the name of userKey.
 */
package app.ewallet.repository

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.types.PhotoType
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.util.saveBitmapToAppFolder
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody

class AvatarUploader(
    val bitmap: Bitmap,
    val api: AppRepository,
    val userKey: PhotoType,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<String, String>(appExecutors) {

    override fun createCall(): LiveData<ApiResponse<String>> {
        val filename = "avatar.png"
        // The bitmap is saved under the fixed name avatar.png before every upload, and the
        // returned file backs the request body.
        val file = bitmap.saveBitmapToAppFolder(filename)
        val part = okhttp3.MultipartBody.Part.createFormData(
            "photo",
            filename,
            file.asRequestBody("image/*".toMediaTypeOrNull()),
        )
        return api.accountApi.uploadPhoto(userKey.name, part)
    }
}
