/*
 * Saves a captured card photo under the name "temp" with saveBitmapAndGetUri, then stores the Uri
 * on the NPWP activity and shows the image. A null Uri only shows an error dialog. When editMode
 * is on but the record is not yet editable, the photo switches editable on, reconfigures the
 * toolbar, and enables the form. It also empties the card number, name, address and registered
 * date fields.
 */
package app.rallatra.form

import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import app.util.ViewIds
import app.util.saveBitmapAndGetUri
import app.util.showDialogWithDefaults
import com.google.android.material.textfield.TextInputEditText
import net.velrolia.ewallet.lib.view.BayarindEditText
import net.velrolia.ewallet.ui.rallatra.FormAddNpwpActivity

class NpwpCardPhotoHandler(
    val activity: FormAddNpwpActivity
) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        val cardImageUri: Uri? = saveBitmapAndGetUri(activity, bitmap, "temp")

        if (cardImageUri == null) {
            activity.showDialogWithDefaults("Oops, Failed to save image", "Please contact customer service")
        } else {
            activity.imageUri = cardImageUri
            activity.showCardImage()

            // This runs only once per read-only edit. After editable is set true, later photos
            // replace the image but keep the typed values.
            if (activity.editMode && !activity.editable) {
                activity.editable = true
                activity.configureToolbar()

                activity.setFormEnabled(true)
                activity.findViewById<BayarindEditText>(ViewIds.txvCardNumber).setText("")
                activity.findViewById<BayarindEditText>(ViewIds.txvName).setText("")
                activity.findViewById<BayarindEditText>(ViewIds.txvAddress).setText("")
                activity.findViewById<TextInputEditText>(ViewIds.txvRegisterdDate).setText("")

                // The Handler is tied to the calling thread's Looper, and the card number keyboard
                // is hidden there 1000 ms later.
                val h: Handler = Handler()
                h.postDelayed(object : Runnable {
                    override fun run() {
                        hideCardNumberKeyboard(activity)
                    }
                }, 1000)
            }
        }
    }

    companion object {
        @JvmStatic
        fun hideCardNumberKeyboard(activity: FormAddNpwpActivity) {
            // Exceptions from the view lookup or from hideKeyboard are caught and ignored, so the
            // delayed call ends quietly.
            try {
                activity.findViewById<BayarindEditText>(ViewIds.txvCardNumber).hideKeyboard()
            } catch (e: Exception) {
            }
        }
    }
}
