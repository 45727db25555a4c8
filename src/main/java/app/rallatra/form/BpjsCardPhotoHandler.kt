/*
 * Receives a captured card photo as a callback, saves it through saveBitmapAndGetUri under the
 * name "temp", and stores the resulting Uri on the activity so it can redraw the card image. A
 * null Uri shows an error dialog and leaves the activity unchanged. If the activity is editing a
 * read-only record, a new photo turns editing on, rebuilds the toolbar, and enables and empties
 * the card fields. The card number keyboard is then hidden one second later.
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
import net.velrolia.ewallet.ui.passtore.FormAddBPJSKetenagakerjaanActivity

class BpjsCardPhotoHandler(
    val activity: FormAddBPJSKetenagakerjaanActivity
) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        val cardImageUri: Uri? = saveBitmapAndGetUri(activity, bitmap, "temp")

        if (cardImageUri == null) {
            activity.showDialogWithDefaults("Oops, Failed to save image", "Please contact customer service")
        } else {
            activity.imageUri = cardImageUri
            activity.refreshCardImage()

            // This runs only once per read-only edit. After isEditable becomes true, later photos
            // only replace the image and keep whatever the user typed.
            if (activity.isEdit && !activity.isEditable) {
                activity.isEditable = true
                activity.setupToolbar()

                activity.setFieldsEnabled(true)
                activity.findViewById<BayarindEditText>(ViewIds.txvCardNumber).setText("")
                activity.findViewById<BayarindEditText>(ViewIds.txvName).setText("")
                activity.findViewById<BayarindEditText>(ViewIds.txvNik).setText("")
                activity.findViewById<TextInputEditText>(ViewIds.txvDateCreated).setText("")

                // Handler() binds to the calling thread's Looper, so the delayed hide runs on that
                // thread after 1000 ms.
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
        fun hideCardNumberKeyboard(activity: FormAddBPJSKetenagakerjaanActivity) {
            // Any Exception from the lookup or from hideKeyboard is swallowed, so the delayed
            // runnable cannot throw one into the looper.
            try {
                activity.findViewById<BayarindEditText>(ViewIds.txvCardNumber).hideKeyboard()
            } catch (e: Exception) {
            }
        }
    }
}
