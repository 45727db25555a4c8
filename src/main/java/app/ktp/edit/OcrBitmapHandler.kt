package app.ktp.edit

import android.graphics.Bitmap
import android.view.View
import androidx.lifecycle.Observer
import app.ewallet.repository.EktpOcrResource
import app.util.encodeBitmapToBase64
import kotlinx.android.synthetic.main.activity_take_photo_upgrade.*
import net.velrolia.ewallet.ui.upgrade.TakePhotoUpgradeActivity

/**
 * Receives the cropped ID-card photo from PhotoEditorDialog and sends it to the server OCR. The
 * result goes to TakePhotoUpgradeActivity.handleOcrResult; a confirmed edit shows the card photo
 * with its check mark, "recapture" opens the camera again.
 */
class OcrBitmapHandler(private val activity: TakePhotoUpgradeActivity) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        val repository = activity._vm.repository
        EktpOcrResource(repository, bitmap.encodeBitmapToBase64(), repository.appExecutors).asLiveData()
            .observe(activity, Observer {
                activity.handleOcrResult(bitmap, { status ->
                    if (status == "sukses") {
                        activity.vPhoto.setImageBitmap(activity.ktpBitmap)
                        activity.checkKtp.visibility = View.VISIBLE
                    } else {
                        activity.launchTakePhoto()
                    }
                }, it)
            })
    }
}
