/*
 * Handles a bitmap chosen for an identity card on the list screen. The bitmap is first saved to
 * get a URI, and a save failure only shows an error dialog. For a KTP, the bitmap is sent as
 * Base64 in an OCR request through the view model. Each result then goes to the activity together
 * with a callback holding the saved URI. Any other type opens the form directly with the URI.
 */
package app.rallatra.form

import android.graphics.Bitmap
import androidx.lifecycle.Observer
import app.util.encodeBitmapToBase64NoWrap
import app.network.request.OcrRallatraRequest
import app.util.saveBitmapAndGetUri
import app.util.showDialogWithDefaults
import app.model.types.IdentityType
import net.velrolia.ewallet.ui.rallatra.ListRallatraActivity

class KtpImageCallback(val activity: ListRallatraActivity) : (Bitmap) -> Unit {
    override fun invoke(it: Bitmap) {
        val photoUri = saveBitmapAndGetUri(activity, it, "temp")

        if(photoUri == null) {
            activity.showDialogWithDefaults("Oops, Failed to save image", "Please contact customer service")
            return
        }

        if (activity.selectedType == IdentityType.KTP.type) {
            // The lambda lets the callback reach the saved photo URI later, when the OCR result
            // arrives.
            val callback = RallatraItemCallback(activity, { photoUri })
            val request = OcrRallatraRequest()
            request.gambarKartu = encodeBitmapToBase64NoWrap(it)
            request.tipeId = activity.selectedType
            val response = activity.viewModel.submitUpdateRequest(request)
            response.observe(activity, Observer {
                activity.handleSingleRallatraResult(callback, it)
            })
        } else activity.openFormActivity(photoUri, null, false)
    }
}
