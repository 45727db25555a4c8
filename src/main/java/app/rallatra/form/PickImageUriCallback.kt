/*
 * Takes a picked bitmap on the identity list screen, saves it and opens the photo editor on the
 * saved URI. The edited bitmap goes to KtpImageCallback, and DoNothingAction fills the editor's
 * other callback. A save failure only shows an error dialog.
 */
package app.rallatra.form

import android.graphics.Bitmap
import app.util.saveBitmapAndGetUri
import app.util.showDialogWithDefaults
import app.ui.dialog.PhotoEditorDialog
import net.velrolia.ewallet.ui.rallatra.ListRallatraActivity

class PickImageUriCallback(val activity: ListRallatraActivity) : (Bitmap) -> Unit {
    override fun invoke(it: Bitmap) {
        val photoUri = saveBitmapAndGetUri(activity, it, "temp")
        if(photoUri == null) {
            activity.showDialogWithDefaults("Oops, Failed to save image", "Please contact customer service")
            return
        }
        PhotoEditorDialog.newInstance(
            1,
            activity.supportFragmentManager,
            photoUri.toString(),
            KtpImageCallback(activity),
            DoNothingAction
        )
    }
}
