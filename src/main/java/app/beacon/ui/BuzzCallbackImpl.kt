package app.beacon.ui

import android.app.Activity
import androidx.core.content.ContextCompat
import app.model.Event
import app.payment.support.ResultCallback
import app.util.onDialogConfirm
import app.util.showDialogWithDefaults
import g.l.c.a.b
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.beacon.BeaconPlusActivity

internal class BuzzCallbackImpl(val activity: BeaconPlusActivity) : ResultCallback {
    override fun onSuccess(result: Any?) {
        // The result must be an Event; a null or a different type throws here.
        if ((result as Event).handled) {
            val context: Activity = activity
            val callback = DismissBuzzSuccessAction
            val builder = b.a(context)
            builder.c = g.l.c.a.i.b.HEADER_WITH_TITLE
            builder.n = context.getString(R.string.lbl_success)
            builder.l = ContextCompat.getColor(builder.a, R.color.green)
            builder.o = "Berhasil melakukan Buzz"
            builder.b(R.string.lbl_close)
            builder.a(false)
            builder.r = { dialog, which -> onDialogConfirm(callback, dialog, which) }
            builder.c()
        } else {
            // An event that was not handled gets the same failure dialog as an error.
            showDialogWithDefaults(activity, "Buzz", "Gagal melakukan buzz")

        }
    }

    /**
     * Any error shows one fixed failure message, whatever the message text.
     */
    override fun onError(message: String) {
        showDialogWithDefaults(activity, "Buzz", "Gagal melakukan buzz")
    }
}
