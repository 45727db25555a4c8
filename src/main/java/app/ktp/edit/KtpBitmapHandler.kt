package app.ktp.edit

import android.graphics.Bitmap
import androidx.lifecycle.Observer
import app.ewallet.repository.EktpOcrResource
import app.util.encodeBitmapToBase64

/**
 * Receives a re-captured, cropped ID-card photo in EditKtpDialog, keeps it as the card bitmap and
 * sends it to the server OCR; the result refills the fields through onOcrResult, and "recapture"
 * opens the camera again.
 */
class KtpBitmapHandler(private val fragment: EditKtpDialog) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        fragment.bitmap = bitmap
        val repository = fragment.viewModel.repository
        EktpOcrResource(repository, bitmap.encodeBitmapToBase64(), repository.appExecutors).asLiveData()
            .observe(fragment, Observer {
                fragment.onOcrResult({ status ->
                    if (status == "recapture") fragment.captureImage()
                }, it)
            })
    }
}
