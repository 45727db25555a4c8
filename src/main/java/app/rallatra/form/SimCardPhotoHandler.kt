/*
 * Saves a captured SIM photo under the name "temp", stores the returned Uri as the activity's
 * cardImageUri and refreshes the image. A null Uri shows an error dialog instead. When an edit is
 * still read-only, the photo makes it editable, updates the header and enables the fields. It then
 * empties all eight card data fields so they can be entered again for the new card, and hides the
 * SIM number keyboard after a delay.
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
import net.velrolia.ewallet.ui.rallatra.FormAddSimActivity

class SimCardPhotoHandler(
    val activity: FormAddSimActivity
) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        val cardImageUri: Uri? = saveBitmapAndGetUri(activity, bitmap, "temp")

        if (cardImageUri == null) {
            activity.showDialogWithDefaults("Oops, Failed to save image", "Please contact customer service")
        } else {
            activity.cardImageUri = cardImageUri
            activity.refreshCardImage()

            // This is guarded by isEditable, so the fields are cleared only on the first new photo
            // of an edit and are kept on later ones.
            if (activity.isEdit && !activity.isEditable) {
                activity.isEditable = true
                activity.updateHeader()

                activity.setFieldsEnabled(true)
                activity.findViewById<BayarindEditText>(ViewIds.txvSimNumber).setText("")
                activity.findViewById<BayarindEditText>(ViewIds.txvName).setText("")
                activity.findViewById<BayarindEditText>(ViewIds.txvAddress).setText("")
                activity.findViewById<BayarindEditText>(ViewIds.txvPlb).setText("")
                activity.findViewById<TextInputEditText>(ViewIds.txvDob).setText("")
                activity.findViewById<BayarindEditText>(ViewIds.txvHeight).setText("")
                activity.findViewById<BayarindEditText>(ViewIds.txvProfession).setText("")
                activity.findViewById<TextInputEditText>(ViewIds.txvExpiredDate).setText("")

                // Handler() uses the calling thread's Looper, and the hide runs 1000 ms later on
                // that thread. The activity stays referenced until then.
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
        fun hideCardNumberKeyboard(activity: FormAddSimActivity) {
            // Any Exception from finding the SIM number view or from hideKeyboard is caught and
            // dropped, so the delayed call never throws one.
            try {
                activity.findViewById<BayarindEditText>(ViewIds.txvSimNumber).hideKeyboard()
            } catch (e: Exception) {
            }
        }
    }
}
