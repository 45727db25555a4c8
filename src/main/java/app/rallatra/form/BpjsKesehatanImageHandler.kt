/*
 * Saves a captured bitmap to a temporary uri and shows it as the card image. In edit mode, the
 * first new picture also unlocks the form and clears its fields. A failed save only shows an error
 * dialog.
 */
package app.rallatra.form

import android.graphics.Bitmap
import android.os.Handler
import app.util.ViewIds
import app.util.saveBitmapAndGetUri
import app.util.showDialogWithDefaults
import com.google.android.material.textfield.TextInputEditText
import net.velrolia.ewallet.lib.view.BayarindEditText
import net.velrolia.ewallet.ui.rallatra.FormAddBPJSKesehatanActivity

internal class BpjsKesehatanImageHandler(
    private val activity: FormAddBPJSKesehatanActivity
) : Function1<Bitmap, Unit> {

    override fun invoke(bitmap: Bitmap) {
        val uri = saveBitmapAndGetUri(activity, bitmap, "temp")
        if (uri != null) {
            activity.cardImageUri = uri
            activity.showCardImage()

            // This runs only once per edit session: canEdit is set true first, so later pictures
            // just replace the image and keep what the user typed.
            if (activity.isEdit && !activity.canEdit) {
                activity.canEdit = true
                activity.updateHeader()
                activity.setFormEnabled(true)
                activity.findViewById<BayarindEditText>(ViewIds.txvCardNumber).setText("")
                activity.findViewById<BayarindEditText>(ViewIds.txvName).setText("")
                activity.findViewById<BayarindEditText>(ViewIds.txvNik).setText("")
                activity.findViewById<TextInputEditText>(ViewIds.txvDob).setText("")
                activity.findViewById<BayarindEditText>(ViewIds.txvFaskes1).setText("")
                activity.findViewById<BayarindEditText>(ViewIds.txvKelasRawat).setText("")

                // Hides the card number keyboard one second later on the current thread's looper;
                // any exception from the lookup or hide is swallowed.
                Handler().postDelayed({ hideCardNumberKeyboard(activity) }, 1000)
            }
        } else {
            activity.showDialogWithDefaults("Oops, Failed to save image", "Please contact customer service")
        }
    }

    companion object {
        private fun hideCardNumberKeyboard(activity: FormAddBPJSKesehatanActivity) {
            try {
                val view = activity.findViewById<BayarindEditText>(ViewIds.txvCardNumber)
                view.hideKeyboard()
            } catch (_: Exception) {}
        }
    }
}
