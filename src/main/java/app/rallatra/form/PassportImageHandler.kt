/*
 * Saves a captured passport bitmap to a temporary uri and shows it. In edit mode, the first new
 * picture unlocks the form, refreshes the toolbar and clears every field so the user re-enters the
 * data for the new passport. A failed save only shows an error dialog.
 */
package app.rallatra.form

import android.graphics.Bitmap
import android.os.Handler
import app.util.ViewIds
import app.util.saveBitmapAndGetUri
import app.util.showDialogWithDefaults
import com.google.android.material.textfield.TextInputEditText
import net.velrolia.ewallet.lib.view.BayarindEditText
import net.velrolia.ewallet.ui.passtore.FormAddPasporActivity

internal class PassportImageHandler(
    private val activity: FormAddPasporActivity
) : Function1<Bitmap, Unit> {

    override fun invoke(bitmap: Bitmap) {
        val uri = saveBitmapAndGetUri(activity, bitmap, "temp")
        if (uri != null) {
            activity.imageUri = uri
            activity.showCardImage()

            // editing is set true before anything else, so only the first picture of an edit
            // session clears the fields. Later pictures swap the image and keep the typed values.
            if (activity.editMode && !activity.editing) {
                activity.editing = true
                activity.updateToolbar()
                activity.setFieldsEnabled(true)
                activity.findViewById<BayarindEditText>(ViewIds.txvPassport).setText("")
                activity.findViewById<TextInputEditText>(ViewIds.txvCountryCode).setText("")
                activity.findViewById<BayarindEditText>(ViewIds.txvPassportType).setText("")
                activity.findViewById<BayarindEditText>(ViewIds.txvName).setText("")
                activity.findViewById<TextInputEditText>(ViewIds.txvCityzenship).setText("")
                activity.findViewById<TextInputEditText>(ViewIds.txvIssuedDate).setText("")
                activity.findViewById<TextInputEditText>(ViewIds.txvExpiredDate).setText("")
                activity.findViewById<TextInputEditText>(ViewIds.txvGender).setText("")
                // The stored gender is reset together with its text field so that the two agree.
                activity.gender = ""
                activity.findViewById<BayarindEditText>(ViewIds.txvPlb).setText("")
                activity.findViewById<TextInputEditText>(ViewIds.txvDob).setText("")
                activity.findViewById<BayarindEditText>(ViewIds.txvIssuedBy).setText("")
                activity.findViewById<BayarindEditText>(ViewIds.txvRegistrationNumber).setText("")

                // Hides the passport number keyboard after one second on the current thread's
                // looper; any exception from the lookup or hide is swallowed.
                Handler().postDelayed({ hidePassportKeyboard(activity) }, 1000)
            }
        } else {
            activity.showDialogWithDefaults("Oops, Failed to save image", "Please contact customer service")
        }
    }

    companion object {
        private fun hidePassportKeyboard(activity: FormAddPasporActivity) {
            try {
                val view = activity.findViewById<BayarindEditText>(ViewIds.txvPassport)
                view.hideKeyboard()
            } catch (_: Exception) {}
        }
    }
}
