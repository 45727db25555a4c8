/*
 * Reports the result of a buzz request. A success whose Event is handled shows a success dialog
 * that cannot be cancelled. An unhandled Event or an error shows the same failure dialog.
 */
package app.beacon.ui

import android.app.Activity
import androidx.core.content.ContextCompat
import app.model.Event
import app.payment.support.ResultCallback
import app.util.onDialogConfirm
import app.util.showDialogWithDefaults
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.github.javiersantos.materialstyleddialogs.enums.Style
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.beacon.BeaconPlusActivity

internal class BuzzCallbackImpl(val activity: BeaconPlusActivity) : ResultCallback {
    override fun onSuccess(result: Any?) {
        // The result must be an Event; any other type, or null, fails the cast.
        if ((result as Event).handled) {
            val context: Activity = activity
            val callback = DismissBuzzSuccessAction
            // The close button routes through onDialogConfirm with DismissBuzzSuccessAction, which
            // does nothing by itself.
            MaterialStyledDialog.Builder(context)
                .setStyle(Style.HEADER_WITH_TITLE)
                .setTitle(context.getString(R.string.lbl_success))
                .setHeaderColorInt(ContextCompat.getColor(context, R.color.green))
                .setDescription("Berhasil melakukan Buzz")
                .setPositiveText(R.string.lbl_close)
                .setCancelable(false)
                .onPositive { dialog, which -> onDialogConfirm(callback, dialog, which) }
                .show()
        } else {
            activity.showDialogWithDefaults("Buzz", "Gagal melakukan buzz")

        }
    }

    /**
     * Shows the same failure dialog as an unhandled success result.
     */
    override fun onError(message: String) {
        activity.showDialogWithDefaults("Buzz", "Gagal melakukan buzz")
    }
}
