package app.ktp.edit

import androidx.lifecycle.Observer
import app.ewallet.repository.UploadPhotoResource
import app.model.types.PhotoType
import net.velrolia.ewallet.ui.upgrade.TakePhotoUpgradeActivity
import okhttp3.MultipartBody

/**
 * Uploads the selfie with the ID card (photo type CLOSE_UP) once the upgrade request succeeded;
 * the result goes to TakePhotoUpgradeActivity.handleUploadResult.
 */
class PhotoUploadAction(
    private val activity: TakePhotoUpgradeActivity,
    private val photo: MultipartBody.Part
) : () -> Unit {
    override fun invoke() {
        val repository = activity._vm.repository
        UploadPhotoResource(repository, PhotoType.CLOSE_UP, photo, repository.appExecutors).asLiveData()
            .observe(activity, Observer { activity.handleUploadResult(it) })
    }
}
