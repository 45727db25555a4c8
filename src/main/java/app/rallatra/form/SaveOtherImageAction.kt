/*
 * Stores a newly captured card image on the other-card form. The bitmap is saved, and its URI is
 * set on the activity and displayed. If saving fails, an error dialog is shown and the form is
 * left unchanged.
 */
package app.rallatra.form

import android.graphics.Bitmap
import android.os.Handler
import app.util.ViewIds
import app.util.saveBitmapAndGetUri
import app.util.showDialogWithDefaults
import net.velrolia.ewallet.lib.view.BayarindEditText
import net.velrolia.ewallet.ui.rallatra.FormAddOtherActivity

class SaveOtherImageAction(val activity: FormAddOtherActivity) : (Bitmap) -> Unit {
    override fun invoke(it: Bitmap) {
        val uri = saveBitmapAndGetUri(activity, it, "temp")
        if (uri == null) {
            activity.showDialogWithDefaults("Oops, Failed to save image", "Please contact customer service")
            return
        }
        activity.cardImageUri = uri
        activity.showCardImage()
        if (activity.isEdit) {
            // The first new photo of an existing card that is not yet custom turns it into a
            // custom card. This reconfigures the toolbar, enables the fields and clears the
            // number, name and card-name fields; later photos skip this block.
            if (!activity.isCustomCard) {
                activity.isCustomCard = true
                activity.configureToolbar()
                activity.setFieldsEnabled(true)
                activity.findViewById<BayarindEditText>(ViewIds.txvCardNumber).setText("")
                activity.findViewById<BayarindEditText>(ViewIds.txvName).setText("")
                activity.findViewById<BayarindEditText>(ViewIds.txvCardName).setText("")
                // Handler() binds to the current thread's looper, and the keyboard is hidden after
                // 1000 ms.
                val handler = Handler()
                handler.postDelayed({ hideCardNumberKeyboard(activity) }, 1000)
            }
        }
    }

    private fun hideCardNumberKeyboard(activity: FormAddOtherActivity) {
        try {
            activity.findViewById<BayarindEditText>(ViewIds.txvCardNumber).hideKeyboard()
        } catch (e: Exception) {
            // Failures of the delayed call are ignored.
        }
    }
}
