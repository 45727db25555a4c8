/*
 * Receives an image URI string for the other-card form, logs it, then stores and displays it. A
 * null string is ignored, and a failure to parse or show it is only logged.
 */
package app.rallatra.form

import android.net.Uri
import net.velrolia.ewallet.ui.rallatra.FormAddOtherActivity
import timber.log.Timber

class UriStringCallback(val activity: FormAddOtherActivity) : (String?) -> Unit {
    override fun invoke(it: String?) {
        if (it == null) return
        Timber.d(it)
        try {
            activity.cardImageUri = Uri.parse(it)
            activity.showCardImage()
        } catch (e: Exception) {
            Timber.d("error parse uri")
        }

    }
}
