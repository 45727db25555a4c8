/*
 * Saves a captured bitmap to a temporary uri and shows it, then sends an encoded image to the OCR
 * scan. Results are routed through the activity's handleIdentityResponse to a KtpOcrResultHandler.
 * A failed save shows an error dialog and sends nothing.
 */
package app.rallatra.form

import android.graphics.Bitmap
import app.util.encodeBitmapToBase64NoWrap
import app.network.request.OcrRallatraRequest
import app.util.saveBitmapAndGetUri
import app.util.showDialogWithDefaults
import app.model.types.IdentityType
import kotlin.jvm.internal.Ref
import net.velrolia.ewallet.ui.rallatra.FormAddKtpActivity

internal class KtpImageHandler(
    private val activity: FormAddKtpActivity,
    private val imageBitmap: Ref.ObjectRef<Bitmap>
) : Function1<Bitmap, Unit> {

    override fun invoke(bitmap: Bitmap) {
        val uri = saveBitmapAndGetUri(activity, bitmap, "temp")
        if (uri != null) {
            activity.photoUri = uri
            activity.showPhoto()

            // Send the captured card image to OCR and hand the result back to the activity
            val bmp = imageBitmap.element
            val ocrCallback = KtpOcrResultHandler(activity)
            // A failure to show the progress dialog is ignored so that the scan request still goes
            // out.
            try { activity.progressDialog.show(activity.supportFragmentManager, "OCR") } catch (_: Exception) {}
            activity.viewModel.scanCard(
                OcrRallatraRequest().apply {
                    gambarKartu = encodeBitmapToBase64NoWrap(bmp)
                    tipeId = IdentityType.KTP.type
                }
            ).observe(activity) { result ->
                activity.handleIdentityResponse(activity, ocrCallback, result)
            }
        } else {
            activity.showDialogWithDefaults("Oops, Failed to save image", "Please contact customer service")
        }
    }
}
